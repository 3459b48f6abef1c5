/*
 * Declares a FirstTimeSetupFragment subclass with no members; everything is inherited.
 */
package app.example.ui

class HelpFragment : app.ui3.FirstTimeSetupFragment() {

}
