package app.lists

/**
 * Holds three text lists of the same length, one entry per item of a list it follows (see
 * ListPropertyObserver case 1).
 */
interface ListsHolder {
    var firstList: MutableList<String>
    var secondList: MutableList<String>
    var thirdList: MutableList<String>
}
