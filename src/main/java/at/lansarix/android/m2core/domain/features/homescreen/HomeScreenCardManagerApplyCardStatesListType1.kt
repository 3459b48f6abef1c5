package at.lansarix.android.m2core.domain.features.homescreen

import app.cards.HomeScreenCard
import com.google.gson.reflect.TypeToken

/**
 * Gson type token for a list of [HomeScreenCard]s.
 */
class HomeScreenCardManagerApplyCardStatesListType1: TypeToken<List<HomeScreenCard>>()
