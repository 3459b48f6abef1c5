/*
 * Observes a save Completable for one of two fragments chosen by index: 0 means CardListFragment,
 * and any other value means SupplierListFragment. The subscription goes into that fragment's
 * disposables, success shows the saved toast and failure is logged under a tag per index.
 */
package app.login

import app.list.M2GoBaseFragment
import app.log.Logger2
import app.supplier.SupplierListFragment
import app.ui3.BaseFragment
import de.daldetra.android.meinsws.master.R
import io.reactivex.CompletableObserver
import io.reactivex.disposables.Disposable

/**
 * Shows a toast after saving, logs save errors and keeps the subscription in the fragment
 */
class CompletableCompletionObserver(
    private val fragment: M2GoBaseFragment,
    private val index: Int,
) : CompletableObserver {
    override fun onComplete() {
        when (index) {
            // The fragment must match the index, otherwise the cast throws.
            0 -> BaseFragment.showToast(fragment as CardListFragment, R.string.m2go_supplier_area_004_1_data_saved)
            else -> BaseFragment.showToast(fragment as SupplierListFragment, R.string.m2go_supplier_area_004_1_data_saved)
        }
    }

    override fun onError(e: Throwable) {
        // A throwable without a message is logged as "Save failed".
        val message = e.message ?: "Save failed"
        when (index) {
            0 -> Logger2.log(e, message, "MGoUserDisplayCodeFragment", null)
            else -> Logger2.log(e, message, "M2GoSupplierAreaListFragment", null)
        }
    }

    override fun onSubscribe(d: Disposable) {
        when (index) {
            0 -> (fragment as CardListFragment).getDisposables().add(d)
            else -> (fragment as SupplierListFragment).getDisposables().add(d)
        }
    }
}
