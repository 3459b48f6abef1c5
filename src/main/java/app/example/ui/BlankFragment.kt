/*
 * Declares a FirstTimeSetupFragment subclass with no members; everything is inherited.
 */
package app.example.ui

class BlankFragment : app.ui3.FirstTimeSetupFragment() {

}
