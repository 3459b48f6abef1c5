/*
 * Declares a FirstTimeSetupFragment subclass with no members; everything is inherited.
 */
package app.example.ui

class PlaceholderFragment : app.ui3.FirstTimeSetupFragment() {

}
