/*
 * Declares a FirstTimeSetupFragment subclass with no members; everything is inherited.
 */
package app.example.ui

class InfoFragment : app.ui3.FirstTimeSetupFragment() {

}
