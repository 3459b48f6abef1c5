/*
 * Serves two pipeline steps, chosen by index. With index 0, it takes a list and returns the
 * repository's filter stream mapped through ResultMapper and UiActionLambda. Any other index
 * consumes a billing-setup envelope, publishes the active invoice types and replaces the field
 * configurations in the repository. That path also makes sure a filter with typesLoaded set has
 * been emitted, then returns Unit.
 */
package invoices

import app.login.ResultMapper
import filter.FilterRepository
import app.list.ItemConfiguration
import app.login.UiActionLambda
import at.lansarix.android.m2go.network.entities.generic.PropertyMap
import at.lansarix.android.m2go.network.entities.responses.GetBillingSetupResponseEnvelope
import java.util.LinkedList

class BillingSetupLambda(
  @JvmField val repository: FilterRepository,
  @JvmField val index: Int,
) : (Any) -> Any {
  override fun invoke(input: Any): Any = if (index == 0) {
    input as List<Any>

    repository.filterSubject.map(ResultMapper(14, UiActionLambda(8, repository, input as List<Any>)))
  } else {
    input as GetBillingSetupResponseEnvelope

    input.body?.response?.body?.data?.classes?.let {
      val list = LinkedList<InvoiceType>()
      for (next in it.values.values) {
        val map: PropertyMap? = if (next is PropertyMap) {
          next
        } else {
          null
        }

        // A class entry that is not a PropertyMap yields an empty name and all flags false, so the
        // active check drops it.
        val name: String = map?.values?.get("name") as? String ?: ""
        val active = (map?.values?.get("active") as? String) == "true"
        val default = (map?.values?.get("default") as? String) == "true"
        val hide = (map?.values?.get("hide_payments") as? String) == "true"

        if (active) {
          list.add(InvoiceType(name, active, default, hide))
        }
      }

      repository.listSubject.onNext(list)
    }

    input.body?.response?.body?.data?.fieldConfigurations?.let {
      // Clearing happens only when the response carries configurations, so a response without them
      // keeps the previous set; entries that are not a PropertyMap are skipped.
      repository.valuesById.clear()

      for (next in it.keys) {
        val obj = it.values?.get(next) as? PropertyMap
        val itemConfig: ItemConfiguration

        if (obj != null) {
          itemConfig = ItemConfiguration(
            obj.values?.get("display") == "true",
            obj.values?.get("caption") as? String
          )

          repository.valuesById.put(next, itemConfig)
        }
      }
    }

    val filter = repository.filterSubject.value

    // A fresh default filter is emitted only when none exists or its types are not yet loaded, so
    // a loaded filter with user choices is kept.
    if (filter?.typesLoaded != true) {
      repository.filterSubject.onNext(FilterRepository.defaultFilterState().copy(typesLoaded = true))
    }

    Unit
  }
}
