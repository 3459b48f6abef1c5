/*
 * Inherits all behaviour from FirstTimeSetupFragment, declaring no members of its own.
 */
package app.example.ui

import app.ui3.FirstTimeSetupFragment

class ContentFragmentB : FirstTimeSetupFragment()
