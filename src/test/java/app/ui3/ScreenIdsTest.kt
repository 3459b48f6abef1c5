package app.ui3

import org.junit.Assert.assertEquals
import org.junit.Test

/** The drawer and the modules' findById look a screen up by its id, so no two screens share one. */
class ScreenIdsTest
{
    @Test
    fun everyScreenIdNamesOneScreen()
    {
        val screens: List<FragmentId> = FragmentType.values().toList() + app.list.FragmentId.values()
        val byId = screens.groupBy { it.id }

        assertEquals(emptyList<List<FragmentId>>(), byId.values.filter { it.size > 1 })
        assertEquals(app.list.FragmentId.FRAGMENT_M2GO_LOGIN,
            app.list.FragmentId.values().first { it.id == app.list.FragmentId.FRAGMENT_M2GO_LOGIN.id })
    }
}
