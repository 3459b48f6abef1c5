/*
 * Returns true when the text does not match the address shape, following InputRule's invalidIf
 * convention.
 */
package ui.form

import java.util.regex.Pattern

object EmailValidator : (String) -> Boolean {

    override fun invoke(text: String): Boolean {
        return !Pattern.compile("(?=^.{1,64}\\@([^.]{1,63}\\.)+[^.]{1,63}$)(.{1,64})")
            .matcher(text).matches()
    }
}
