/*
 * Handles ten click behaviours in one listener, choosing the branch by kind and casting the three
 * untyped arguments to the types that branch expects. The branches clear a fragment's image,
 * report a tapped card, remove a chip, pass a barcode bitmap to a pager callback, and look up,
 * save or remove a meter's stored name through Room and RxJava. Others open a counter reading,
 * toggle card highlighting, collapse a contract offer, open the profile options dialog, or run a
 * default action. The caller must pass the arguments in the order the chosen branch casts them, or
 * the click fails with a ClassCastException.
 */
package app.login

import android.content.Context
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.room.RoomSQLiteQuery

import app.agb.DispatchRunnable
import app.callbacks.CapturingFunction
import app.cards.Card
import app.cards.CardContainerView
import app.cards.CardViewHolder
import app.cards.CardViews
import app.common.AppHelpers
import app.invoice3.entity.ConsumptionEntry
import app.contract.Contract
import app.contracts2.ContractDetailFragment3
import app.ui3.BaseFragment
import app.database.DaoCallable
import app.database.MeterInfoQuery
import app.database.MeterNaming
import app.database.StoredCounterReading
import app.example.ui.CardAdapterFactory
import app.example.ui.CardListAdapter
import app.example.ui.ConsumerAdapter
import app.meter2.EnergyType
import app.meter2.Meter2
import app.supplier.DispatchFunction
import app.meter3.MeterReadingHandler
import app.meter3.MeterRemindCard
import app.jaltanex.InvoiceAction
import app.meter4.CounterReadingRepository
import app.meter4.MeterFunctions
import app.jaltanex.adapter.InvoicePagerAdapter
import app.prefs.UiUtils
import app.renronia.CardAdapter
import app.renronia.RenroNiaBaseFragment
import app.ui.InputFieldView
import ui.form.FormInputView
import app.util.profileImageFileName

import at.lansarix.android.app.ApplicationImpl
import app.core.BaseApplication
import app.core.MainActivityBase
import at.lansarix.android.m2go.infrastructure.persistance.M2GoDatabase
import at.lansarix.android.m2go.uicomponents.user.UserView

import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup

import de.daldetra.android.meinsws.master.R

import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.File

import kotlin.jvm.internal.Ref

/**
 * kind picks the branch in onClick, and arg1 to arg3 carry that branch's inputs in a fixed order.
 * For example, kind 2 expects a ChipGroup, a Chip and a Context, and any kind above 9 falls to the
 * else branch.
 */
class MultiClickListener(
    val arg1: Any?,
    val kind: Int,
    val arg2: Any?,
    val arg3: Any?
) : View.OnClickListener {

    override fun onClick(view: View?) {
        when (kind) {
            0 -> {
                val fragment = arg1 as UserDisplayCodeEditFragment
                val imageView = (arg2 as ImageView)
                val deleteButton = arg3 as TextView
                // Empties the fragment's image ids before showing the placeholder, so the preview
                // and the hidden delete button match an empty selection.
                fragment.imageIds = emptyList()
                imageView.setImageResource(R.drawable.no_image)
                deleteButton.visibility = View.GONE
            }

            1 -> {
                val adapter = arg1 as CardListAdapter
                val holder = arg2 as CardViewHolder
                val factory = arg3 as CardAdapterFactory
                // The position is read when the click happens. getChildAdapterPosition returns -1
                // for a view that has no adapter position, and the range check rejects it, so no
                // Toast is shown.
                val position = adapter.recyclerView.getChildAdapterPosition(holder.itemView)
                if (position >= 0 && position < adapter.itemCount) {
                    val card = adapter.getItems()[position] as Card
                    Toast.makeText(factory.context, "Click on card tile with title '${card.title}'", Toast.LENGTH_SHORT).show()
                }
            }

            2 -> {
                val group = arg1 as ChipGroup
                val chip = arg2 as Chip
                val context = arg3 as Context
                // The chip's text is still read after removal, so the Toast can name the chip that
                // was just taken out of the group.
                group.removeView(chip)
                Toast.makeText(context, "${chip.text} removed", Toast.LENGTH_SHORT).show()
            }

            3 -> {
                val bitmapCallback = arg1 as InvoicePagerAdapter
                val bitmap = arg2 as Bitmap
                // Shows the barcode enlarged under the transaction's title. With no handler set,
                // the click does nothing.
                bitmapCallback.exceptionHandler?.invoke(bitmap, (arg3 as ConsumptionEntry).descriptor)
            }

            4 -> {
                val card = arg1 as MeterRemindCard
                val meter = arg2 as Meter2
                val energyType = arg3 as EnergyType

                val appHolder = BaseApplication.appHolder
                val repository = (kotlin.jvm.internal.x_2.p() as ApplicationImpl).getReadingSource()
                // A missing meter number is bound as an empty string instead of skipping the
                // lookup.
                val meterId = meter.meterNumberComplete ?: ""
                repository as CounterReadingRepository
                val dao = M2GoDatabase.getDatabase(appHolder.context().applicationContext).getSettingsDao()
                // Looks up the stored name of the meter
                val query = RoomSQLiteQuery.acquire("SELECT * FROM METER_NAMING WHERE meter_id = ?", 1)
                query.bindString(1, meterId)
                val maybe = Maybe.fromCallable(MeterInfoQuery(dao, query, 0))
                        .map(DispatchFunction(24, MeterFunctions.toMeterNaming))
                // subscribeOn runs the database query on a new thread, and observeOn delivers the
                // result and both terminal callbacks on the main thread, where the card can be
                // updated.
                val scheduled = maybe.observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.newThread())
                val onNaming = CapturingFunction(card, 13, meter, energyType)
                // Maybe.subscribe takes success, error and completion callbacks in that order. A
                // found naming goes to onNaming, an error goes to the card's reading handler, and
                // an empty result goes to the InvoiceAction with the same meter and energy type.
                val disposable = scheduled.subscribe(
                        ConsumerAdapter(24, onNaming),
                        ConsumerAdapter(25, MeterReadingHandler(card, 6)),
                        InvoiceAction(card, 2, meter, energyType))
                // Keeping the disposable in the card lets the pending query be cancelled together
                // with the card's other subscriptions.
                card.getDisposables().add(disposable)
            }

            5 -> {
                val inputContentProvider = arg1 as InputFieldView
                val card = arg2 as MeterRemindCard
                val meter = arg3 as Meter2
                var completable: Completable? = null

                val text = (inputContentProvider.inputView as FormInputView?)?.value
                // A null or blank value, such as only spaces, skips the save path and falls
                // through to deleting the stored name.
                if (text != null && !text.isBlank()) {
                    val inputView = inputContentProvider.inputView
                    if (inputView != null) {
                        // Stores the entered name for the meter
                        val meterId = meter.meterNumberComplete
                        val name = (inputView as FormInputView).value
                        val appHolder = BaseApplication.appHolder
                        (kotlin.jvm.internal.x_2.p() as ApplicationImpl).getReadingSource() as CounterReadingRepository
                        val database = M2GoDatabase.getDatabase(appHolder.context().applicationContext)
                        // If the meter number or the value is null, completable stays null and
                        // nothing is scheduled. The method still returns below, so the delete path
                        // is not reached either.
                        if (meterId != null && name != null) {
                            val dao = database.getSettingsDao()
                            val entity = MeterNaming(meterId, name)
                            completable = Completable.fromCallable(DaoCallable(3, dao, entity))
                        }
                        if (completable != null) {
                            // If applySchedulers yields null, nothing is subscribed or added to
                            // the card's disposables.
                            UiUtils.applySchedulers(completable)?.subscribe()?.let {
                                card.getDisposables().add(it)
                            }
                        }
                        // Returning here stops the delete path below from running after a save was
                        // scheduled.
                        return
                    }
                }

                // No name entered: removes the stored name of the meter
                val meterId = meter.meterNumberComplete
                if (meterId != null) {
                    val appHolder = BaseApplication.appHolder
                    (kotlin.jvm.internal.x_2.p() as ApplicationImpl).getReadingSource() as CounterReadingRepository
                    val dao = M2GoDatabase.getDatabase(appHolder.context().applicationContext).getSettingsDao()
                    UiUtils.applySchedulers(Completable.fromCallable(DaoCallable(4, dao, meterId)))?.subscribe()?.let {
                        card.getDisposables().add(it)
                    }
                }
            }

            6 -> {
                arg1 as CounterReadingRepository
                val value = arg2 as Pair<Meter2?, List<StoredCounterReading>?>
                val onNavigate = arg3 as (BaseFragment) -> Unit
                // The repository argument is only cast. The reading is opened through the static
                // openCounterReading with the meter, its stored readings and the navigation
                // callback.
                CounterReadingRepository.openCounterReading(value, onNavigate)
            }

            7 -> {
                val adapter = arg1 as CardAdapter
                val holder = arg2 as CardViewHolder
                val fragment = arg3 as RenroNiaBaseFragment
                val position = adapter.recyclerView.getChildAdapterPosition(holder.itemView)
                if (position >= 0 && position < adapter.itemCount) {
                    val card = adapter.cards[position]
                    val itemView = holder.itemView
                    // A checked card loses its highlight. An unchecked card without a footer is
                    // highlighted and, 500 ms later, handed with the fragment to DispatchRunnable.
                    // An unchecked card with a footer goes straight to CardViews.handleClick and
                    // is not highlighted.
                    if (card.checked) {
                        fragment.highlightCard(card, false)
                    } else {
                        if (card.footer == null) {
                            fragment.highlightCard(card, true)
                            itemView.postDelayed(DispatchRunnable(14, fragment, card), 500L)
                        } else {
                            // This branch requires the fragment to be attached to a
                            // MainActivityBase.
                            val activity = fragment.activity as MainActivityBase
                            CardViews.handleClick(activity, itemView, card)
                        }
                    }
                }
            }

            8 -> {
                val collapsed = arg1 as Ref.BooleanRef
                val fragment = arg2 as ContractDetailFragment3
                val contractOffer = arg3 as Contract
                // collapsed is a shared Ref.BooleanRef, so the flip persists between clicks: the
                // first click turns false into true, and the next turns it back to false.
                collapsed.element = !collapsed.element
                // The container is looked up by offer id and may be null, and it is passed on to
                // updateOfferView as it is. The clicked view must not be null.
                val container = fragment.containers[contractOffer.id] as CardContainerView?
                fragment.updateOfferView(contractOffer, view!!, collapsed.element, container)
            }

            9 -> {
                val flags = UserView.DEFAULT_VALUE
                val userView = arg1 as UserView
                val activity = arg2 as MainActivityBase
                val id = arg3 as String

                val appHolder = BaseApplication.appHolder
                (kotlin.jvm.internal.x_2.p() as ApplicationImpl).getCustomerSessionManager()
                // The delete option is offered only when a profile image file for this id exists
                // in the activity's files directory.
                val fileExists = File("${activity.filesDir.absolutePath}/${profileImageFileName(id)}").exists()
                // Dismissing any open dialog first means this view shows at most one options
                // dialog at a time.
                userView.profileDialog?.dismiss()

                userView.profileDialog = UserView.OptionsDialogFragment().apply {
                    arguments = Bundle().apply {
                        putBoolean("show_delete_option", fileExists)
                    }
                }

                // Without an activity reference, the new dialog is stored but never shown.
                userView.activityRef?.supportFragmentManager?.let {
                    userView.profileDialog?.show(it, "ImageBottomDialog")
                }
            }

            else -> {
                // Runs the given action, or calls trackCondition(null) on the fragment when no
                // action is passed. In both cases reportCustomerAddError runs afterwards, but only
                // if helpers were passed.
                val fragment = arg2 as BaseFragment
                val action = arg1 as Function0<*>?
                if (action == null) {
                    fragment.trackCondition(null)
                } else {
                    action.invoke()
                }

                (arg3 as AppHelpers?)?.reportCustomerAddError()
            }
        }
    }
}
