/*
 * Builds one object type that fills several callback roles, chosen by an int code and two untyped
 * fields that each method casts to the type its role needs. As a Retrofit call adapter it wraps
 * calls in ExecutorCallbackCall; that wrapper's enqueue makes a kind-0 instance whose Retrofit
 * callbacks post each result to the wrapper's executor. As an OkHttp Callback it either finishes a
 * web socket upgrade, parsing the negotiated extensions (kind 5), or turns a raw response into a
 * Retrofit response for a callback. Other instances act as a single-host DNS, a permission dialog
 * listener, a screen provider that builds fragments by id, and a row binder that fills inflated
 * layouts per screen. Fields are set once in the primary constructor, so an instance built for one
 * role throws ClassCastException if a method of another role is called on it.
 */
package app.login

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import app.about.AboutDetailFragment
import app.about.AboutFragment
import app.clicks.ButtonClickListener
import app.ui2.ScreenActions as SpinnerSelectionActions
import app.faq2.FaqDetailFragment
import app.faq2.FaqListFragment
import app.ui.ActionClickListener
import app.cards.Card
import app.cards.CardAction
import app.cards.CardActionConfig
import app.cards.CardStackLayout
import app.cards.DividerStyle
import app.widget.HeroElementInfoTextItem
import app.widget.HeroElementView
import app.prefs.PermissionDialogController
import app.common.PermissionDialogListener
import app.prefs.UiUtils
import app.customer2.ContactType
import app.customer2.ContactType as EntryType
import app.util.AppHelper
import app.mydevice.DeviceInfoFragment
import app.example.ui.PlaceholderFragment as UnderConstructionFragment
import app.binding.ExampleViewBinder
import dev.playground.DevPlaygroundFragment
import app.example.ui.ContentFragmentG as ActionDispatcher2Extra
import app.example.ui.ContentFragmentI as ActionDispatcher2Extra2
import app.example.ui.ContentFragmentE as ButtonClickListener2
import app.example.ui.ContentFragmentF
import app.example.ui.ContextClickListener
import app.example.ui.ContentFragmentA as M2HoganExample2Fragment
import app.example.ui.MeterReportScreen
import app.example.ui.TabsFragment
import app.example.ui.ContentFragmentH as TipsFragment
import app.example.ui.ContentFragmentB as ViewpagerFragment
import fragments.FragmentFactory as ScreenFactory
import app.faq.FragmentFeature
import feedback.FeedbackFragment
import app.prefs.FragmentCallbacks as EnabledFlagListener
import app.home.HomeFragment
import grid.HomeScreenTilesFragment
import ui.form.FieldSpec as FormInputConfig
import ui.form.LengthRule
import ui.form.FormInputItem
import app.consumption.MultiActionLambda
import app.postbox.M2GoEditFragmentFactory
import app.list.FragmentId
import app.core.MainActivityBase
import app.meter3.MeterReportFragment
import app.meter3.ReadingInputMode
import app.meter3.ReportClickListener
import app.faq2.FaqDetailFragment as MobilityFaqDetailFragment
import app.faq2.FaqListFragment as MobilityFaqListFragment
import registration.RegistrationStep5Fragment
import registration.RegistrationType
import app.security.UiHelper as ExampleFragments
import app.security.example12FragmentCreate
import app.security.example3FragmentCreate
import app.security.example9FragmentCreate
import app.security.UiHelpers
import app.ui3.BaseFragment as BaseFragment1
import app.ui3.FragmentId as FragmentId1
import app.ui3.Navigator as FragmentProvider
import app.ui3.FragmentType
import app.ui3.FirstTimeSetupFragment
import app.ui3.ScreenBuilder
import app.ui3.ScreenListener
import framework.ScreenFragment
import app.settings.SettingsFragment
import at.lansarix.android.m2core.uicomponents.textview.SubheadlineMediumTextView as SectionTitleTextView
import linktext.TextLinkFormattedText
import app.analytics.TitledScreen
import app.update.UpdateFragment
import app.userdata.AddContactFragment
import app.userdata.BillingAddressFragment
import app.userdata.CustomerDataFragment2
import at.lansarix.android.app.ApplicationImpl
import at.lansarix.android.m2core.uicomponents.hero.M2UIHeroView
import at.lansarix.android.m2core.uicomponents.spinner.M2UISpinner
import at.lansarix.android.m2core.uicomponents.textview.BodyTextView
import at.lansarix.android.m2core.uicomponents.textview.HeadlineLargeTextView
import at.lansarix.android.m2core.uicomponents.textview.HeadlineSuperTextView
import at.lansarix.android.m2core.uicomponents.textview.HeadlineTextView
import at.lansarix.android.m2core.uicomponents.textview.SubheadlineTextView
import at.lansarix.android.m2core.uicomponents.textview.TextLinkTextView
import at.lansarix.android.m2core.uicomponents.webcontent.WebContentFragment
import com.androidplot.util.PixelUtils
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import de.daldetra.android.meinsws.master.R
import java.io.IOException
import java.lang.reflect.Type
import java.net.InetAddress
import java.net.UnknownHostException
import java.util.concurrent.Executor
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Dns
import okhttp3.Request
import okhttp3.Response
import okhttp3.internal.closeQuietly
import okhttp3.internal.delimiterOffset
import okhttp3.internal.trimSubstring
import okhttp3.internal.ws.RealWebSocket
import okhttp3.internal.ws.WebSocketExtensions
import retrofit2.CallAdapter

/**
 * Shared implementation of several callback interfaces; [kind] selects which behaviour applies.
 */
class ActionDispatcher2 : FragmentProvider, ScreenListener, Callback, CallAdapter<Any?, Any?>, retrofit2.Callback<Any?>, EnabledFlagListener,
    PermissionDialogListener, Dns {

    /**
     * Selects the behaviour. onItemBound branches on 0, 1, 2, 4 and 13 and sends every other
     * value to the AddContactFragment branch. onResponse and onFailure treat 5 specially and every
     * other value as the generic call path. The secondary constructors fix 11 and 12.
     */
    @JvmField
    val kind: Int

    /**
     * The object the chosen role acts on: the Retrofit callback, the web socket, a screen builder,
     * the activity, the DNS hostname, the response Type or the permission dialog, depending on
     * kind and constructor.
     */
    @JvmField
    val target: Any?

    @JvmField
    val payload: Any?

    constructor(kind: Int, target: Any?, payload: Any?) {
        // All three values are fixed here and never change; every other member only reads and
        // casts them, so the constructor call decides which methods can run without a
        // ClassCastException.
        this.kind = kind
        this.target = target
        this.payload = payload
    }

    /**
     * The order is swapped on purpose: the callback becomes target and the call becomes payload,
     * the layout that the Retrofit onResponse and onFailure read (target as Callback, payload as
     * ExecutorCallbackCall). ExecutorCallbackCall.enqueue passes (this, callback, 0), giving kind
     * 0, target = caller's callback, payload = the wrapper.
     */
    constructor(call: retrofit2.Call<*>, callback: retrofit2.Callback<*>, kind: Int) : this(kind, callback, call)

    /**
     * target is always the activity. For kind 10 payload is the image handler name that
     * onPermissionResult passes to takePhoto; for any other kind payload is the activity again,
     * which createFragment needs because it casts payload to MainActivityBase.
     */
    constructor(context: MainActivityBase, kind: Int) : this(
        kind,
        context,
        if (kind == 10) "user_manager_image_handler" else context
    )

    /**
     * DNS role with kind 11: target is the only hostname lookup accepts and payload is the address
     * list it returns for that name.
     */
    constructor(dnsHostname: String, dnsServers: List<InetAddress>) : this(11, dnsHostname, dnsServers)

    /**
     * Kind 12 with the entry type as target and the name as payload; onItemBound has no branch for
     * 12, and the Retrofit, DNS and dialog methods cast these fields to other types.
     */
    constructor(type: EntryType, name: String) : this(12, type, name)

    /**
     * payload is cast to String, which only holds for instances built through the activity
     * constructor with kind 10: once the permission is granted, the photo is taken for that image
     * handler. A refused permission does nothing.
     */
    override fun onPermissionResult(granted: Boolean) {
        // Only a granted permission leads to takePhoto; false returns without touching target or
        // payload.
        if (granted) {
            (target as MainActivityBase).takePhoto(payload as String)
        }
    }

    /**
     * The dialog is closed first and invokeCallback(false) runs second. Without a dialog it still
     * calls back.
     */
    override fun dismissAndRun() {
        // target must be the dialog controller; an instance built with any other target throws
        // ClassCastException here.
        val dialogFragment = target as PermissionDialogController
        // dismissAllowingStateLoss does not throw when the host's state has already been saved,
        // which a plain dismiss would; the safe call skips it when no dialog exists.
        dialogFragment.dialog?.dismissAllowingStateLoss()
        // The callback is told false in every case, so the requester sees a dismissal as a
        // refusal.
        dialogFragment.invokeCallback(false)
    }

    /**
     * payload must be an ExecutorCallbackCall. The response is handed to payload's executor
     * instead of going to target directly; tag 10 marks this path and tag 11 below marks the
     * failure path.
     */
    override fun onResponse(call: retrofit2.Call<Any?>, response: retrofit2.Response<Any?>) {
        (payload as ExecutorCallbackCall).executor.execute(androidx.room.e_2(payload, 10, target as retrofit2.Callback<*>, response))
    }

    /**
     * Failure counterpart of onResponse: the same executor hop, with the throwable in place of the
     * response, so callers get success and failure on the same executor thread.
     */
    override fun onFailure(call: retrofit2.Call<Any?>, t: Throwable) {
        (payload as ExecutorCallbackCall).executor.execute(androidx.room.e_2(payload, 11, target as retrofit2.Callback<*>, t))
    }

    /**
     * Retrofit's call that hands its callbacks to the executor (the default call adapter's
     * wrapper); the call itself is the delegate's.
     */
    class ExecutorCallbackCall(@JvmField val executor: Executor, @JvmField val delegate: retrofit2.Call<Any?>) :
        retrofit2.Call<Any?> by delegate {
        /**
         * Each enqueue builds a fresh kind-0 dispatcher with the caller's callback as target and
         * this wrapper as payload, so the delegate's results return through that dispatcher and
         * are posted to executor. Members left to the delegation, such as execute, run on the
         * calling thread with no executor hop.
         */
        override fun enqueue(callback: retrofit2.Callback<Any?>) = delegate.enqueue(ActionDispatcher2(this, callback, 0))

        /**
         * Must be overridden: the delegated clone would return the delegate's bare clone and drop
         * the executor, so a cloned call would call back on the network thread.
         */
        override fun clone(): retrofit2.Call<Any?> = ExecutorCallbackCall(executor, delegate.clone())
    }

    /**
     * Resolves a screen in four stages: the kind-10 ScreenFactory first, then a forced rebuild for
     * web content, then a fixed ladder using payload's activity, then a second ladder using
     * target's activity. Only a non-null result with z false gets notifyCreated. Example:
     * FRAGMENT_SETTINGS with a factory returning null falls to the first ladder and yields
     * SettingsFragment.
     */
    override fun createFragment(fragmentId: FragmentId1, z: Boolean): BaseFragment1? {
        // payload must be the activity; an instance made by the activity constructor with kind 10
        // carries a String here and throws ClassCastException.
        val activityImpl = payload as MainActivityBase
        // A non-null factory result wins over every ladder below except the web content override;
        // false is passed regardless of z.
        var fragment1: BaseFragment1? = ScreenFactory(activityImpl, 10).createFragment(fragmentId, false)
        // Runs even when the factory already returned a fragment, so web content always ends up as
        // a WebContentFragment with the v_web_content layout.
        if (fragmentId === FragmentType.FRAGMENT_WEB_CONTENT) {
            // M2GoEditFragmentFactory acts as the ScreenBuilder here: it gets the fragment before
            // id and layout, and build() returns that fragment, which the cast to
            // WebContentFragment relies on.
            val builder: ScreenBuilder = M2GoEditFragmentFactory(activityImpl)
            builder.fragment = WebContentFragment()
            builder.setFragmentId(FragmentType.FRAGMENT_WEB_CONTENT)
            builder.addLayout(R.layout.v_web_content)
            fragment1 = builder.build() as WebContentFragment
        }
        // The ladders run only when neither the factory nor the web content step produced a
        // fragment.
        if (fragment1 == null) {
            // Ids are compared with ===, so a match needs the same instance as the constant, not
            // an equal copy.
            if (fragmentId === FragmentType.FRAGMENT_MAIN_SCREEN) {
                fragment1 = HomeFragment()
            } else if (fragmentId === FragmentFeature.FRAGMENT_BIKES_FAQ) {
                fragment1 = FaqListFragment()
            } else if (fragmentId === FragmentFeature.FRAGMENT_BIKES_FAQ_DETAIL) {
                fragment1 = FaqDetailFragment()
            } else if (fragmentId === FragmentFeature.FRAGMENT_MOBILITY_FAQ) {
                fragment1 = MobilityFaqListFragment()
            } else if (fragmentId === FragmentFeature.FRAGMENT_MOBILITY_FAQ_DETAIL) {
                fragment1 = MobilityFaqDetailFragment()
            } else if (fragmentId === FragmentId.FRAGMENT_M2GO_USER_DATA_ADDRESS) {
                // The factory is given a BillingAddressFragment first and
                // createUserDataAddressFragment returns the configured screen; both false flags
                // are passed as they stand.
                val factory = M2GoEditFragmentFactory(activityImpl)
                factory.fragment = BillingAddressFragment()
                fragment1 = factory.createUserDataAddressFragment(activityImpl, false, false)
            } else if (fragmentId === FragmentType.FRAGMENT_MAIN_SCREEN) {
                fragment1 = HomeScreenTilesFragment()
            } else if (fragmentId === FragmentType.FRAGMENT_SETTINGS) {
                fragment1 = SettingsFragment()
            } else if (fragmentId === FragmentType.FRAGMENT_ABOUT) {
                fragment1 = AboutFragment()
            } else if (fragmentId === FragmentType.FRAGMENT_FEEDBACK) {
                fragment1 = FeedbackFragment()
            } else if (fragmentId === FragmentType.FRAGMENT_MY_DEVICE) {
                fragment1 = DeviceInfoFragment()
            } else if (fragmentId === FragmentType.FRAGMENT_PRIVACY_POLICY) {
                // screenId is set before the arguments; the bundle passes a string resource id
                // under url_string_id, not the URL text, so the fragment must resolve it.
                fragment1 = AboutDetailFragment()
                fragment1.screenId = R.string.about_privacy_statement
                val bundle = Bundle()
                bundle.putInt("url_string_id", R.string.url_about_privacy_policy)
                fragment1.arguments = bundle
            } else {
                // Ids not matched above are built with target's activity; with the activity
                // constructor this is the same object as payload.
                val activity = target as MainActivityBase
                if (fragmentId === FragmentType.FRAGMENT_WEB_CONTENT) {
                    val builder: ScreenBuilder = M2GoEditFragmentFactory(activity)
                    builder.fragment = WebContentFragment()
                    builder.setFragmentId(FragmentType.FRAGMENT_WEB_CONTENT)
                    builder.addLayout(R.layout.v_web_content)
                    fragment1 = builder.build() as WebContentFragment
                } else if (fragmentId === FragmentType.FRAGMENT_UNDER_CONSTRUCTION) {
                    fragment1 = UnderConstructionFragment()
                } else if (fragmentId === FragmentType.FRAGMENT_DEV_PLAYGROUND) {
                    // Dev playground: title, container id 0, enabled flag false and its layout are
                    // set before build(); the result is cast to the class given to
                    // builder.fragment, so the two must match or the cast throws.
                    val builder: ScreenBuilder = SettingsRowFactory(activity)
                    builder.fragment = DevPlaygroundFragment()
                    builder.setFragmentId(FragmentType.FRAGMENT_DEV_PLAYGROUND)
                    builder.setTitle(R.string.navigation_category_dev_playground)
                    builder.setContainerId(0)
                    builder.setEnabledFlag(false)
                    builder.addLayout(R.layout.fragment_dev_playground)
                    fragment1 = builder.build() as DevPlaygroundFragment
                } else if (fragmentId === FragmentType.FRAGMENT_UPDATE) {
                    val builder: ScreenBuilder = M2GoEditFragmentFactory(activity)
                    builder.fragment = UpdateFragment()
                    builder.setFragmentId(FragmentType.FRAGMENT_UPDATE)
                    builder.setTitle(R.string.update_fragment_title)
                    builder.setHeaderResId(R.drawable.ic_status_medium_144dp)
                    builder.addRow(
                        R.layout.fragment_firsttimesetup_simple_header_text_content,
                        R.string.update_title,
                        R.string.update_text,
                        false
                    )
                    // The primary button's handler receives the builder, which lets the click
                    // reach the screen being built.
                    builder.addPrimaryButton(R.string.update_btn, ClickHandler2(builder, 19))
                    fragment1 = builder.build() as UpdateFragment
                } else if (fragmentId === FragmentType.FRAGMENT_CONTACT) {
                    // Contact screens come from a ScreenFactory with kind 0, not kind 10 as above.
                    // onRestore runs only when the result is a ScreenFragment; a null result is
                    // returned as it is.
                    fragment1 = ScreenFactory(activity, 0).createFragment(fragmentId, false)
                    (fragment1 as? ScreenFragment)?.onRestore()
                } else if (fragmentId === FragmentType.FRAGMENT_CONTACT_FEEDBACK) {
                    // Same handling as FRAGMENT_CONTACT: a kind-0 ScreenFactory, onRestore only
                    // when the result is a ScreenFragment.
                    fragment1 = ScreenFactory(activity, 0).createFragment(fragmentId, false)
                    (fragment1 as? ScreenFragment)?.onRestore()
                } else if (fragmentId === FragmentType.FRAGMENT_HOGAN_EXAMPLE_1) {
                    // Example 1 is only a tabs layout; the builder is marked as changed before id,
                    // title, container and layout are set.
                    val builder: ScreenBuilder = SettingsRowFactory(activity)
                    builder.fragment = TabsFragment()
                    builder.markAsChanged()
                    builder.setFragmentId(FragmentType.FRAGMENT_HOGAN_EXAMPLE_1)
                    builder.setTitle("Example 1")
                    builder.setContainerId(0)
                    builder.addLayout(R.layout.fragment_tabs)
                    builder.setEnabledFlag(false)
                    fragment1 = builder.build() as TabsFragment
                } else if (fragmentId === FragmentType.FRAGMENT_HOGAN_EXAMPLE_2) {
                    val builder: ScreenBuilder = SettingsRowFactory(activity)
                    builder.fragment = M2HoganExample2Fragment()
                    // androidplot's PixelUtils is initialised with this activity before any of
                    // this screen's views are created.
                    PixelUtils.init(activity)
                    builder.markAsChanged()
                    builder.setFragmentId(FragmentType.FRAGMENT_HOGAN_EXAMPLE_2)
                    builder.setTitle("Example 2")
                    builder.setEnabledFlag(false)
                    // Views, layouts and cards reach the builder in this sequence; reordering
                    // these calls changes the order in which the builder receives them.
                    val headline2: TextView = HeadlineLargeTextView(activity)
                    headline2.text = "Headline"
                    builder.addView(headline2)
                    // The chips for this layout are added later by onItemBound with kind 2,
                    // through the item view binder set further down.
                    builder.addLayout(R.layout.v_chip_group)
                    builder.addCard(
                        kotlin.jvm.internal.x_2.c(
                            activity,
                            "At vero eos et accusam et justo duo dolores et ea rebum. Stet clita kasd gubergren.",
                            3
                        )
                    )
                    // A text link with an icon; the click handler gets the activity and the code
                    // 9, and the later handlers on this screen use 10 to 13.
                    val associatedTextView = TextLinkTextView(activity)
                    associatedTextView.showText("Hier ein Link mit Icon, was auch immer")
                    associatedTextView.setIconResource(R.drawable.square)
                    associatedTextView.setOnClickListener(ContextClickListener(activity, 9))
                    builder.addView(associatedTextView)
                    val headline: TextView = HeadlineLargeTextView(activity)
                    headline.text = "Headline large"
                    builder.addView(headline)
                    val instructionTooltip = UiUtils.getString(R.string._menu_tooltip)
                    // This stack holds one form field and later becomes part of cardFuga, not a
                    // view of its own.
                    val instructionHeelView = CardStackLayout(activity, null, 0)
                    instructionHeelView.setDividerStyle(DividerStyle.LINE)
                    // The field is identified by R.id.input; label, end icon and helper text are
                    // set before createField turns it into a view.
                    val item = FormInputItem(R.id.input)
                    item.labelRes = R.string.example_input_title
                    item.endIconRes = R.drawable.square
                    item.helperRes = R.string.m2core_example_input_field_helper_text
                    instructionHeelView.addView(item.createField(activity))

                    // Two text buttons for the card, each with its own listener code (10 and 11)
                    // on the same activity.
                    val actionConfig1 =
                        CardActionConfig(0, "TEXT BUTTON 1", ContextClickListener(activity, 10))
                    val actionConfig2 =
                        CardActionConfig(0, "TEXT BUTTON 2", ContextClickListener(activity, 11))
                    val actionConfigs = listOf(actionConfig1, actionConfig2)

                    // Card takes its arguments by position, so inserting or reordering a Card
                    // parameter shifts every later value; the screen-specific ones here are the
                    // title, the body text, the stack, the action list, the icon and the tooltip.
                    val cardFuga = Card(
                        FragmentType.NOTHING, FragmentType.NOTHING, true, R.drawable.square, 0, "Card with input",
                        null, 0,
                        "At vero eos et accusam et justo duo dolores et ea rebum. Stet clita kasd gubergren.",
                        3, 0, false, null, null, 0, false, true, 0, 0, 0, 0, 0, null, null,
                        null, null, false, null, 0, false, null, false, false, null, null, true,
                        null, null, instructionHeelView, null, false, true, false, false, false, actionConfigs, null,
                        true, 0, 0, R.drawable.square, false, null, false, instructionTooltip, false
                    )
                    // Every card in this method calls propagateFlow before it is added or bound;
                    // the same order is kept here.
                    cardFuga.propagateFlow()
                    builder.addCard(cardFuga)
                    val headline2Example2: TextView = HeadlineLargeTextView(activity)
                    headline2Example2.text = "Headline large 2"
                    builder.addView(headline2Example2)
                    val headlineText: TextView = HeadlineTextView(activity)
                    headlineText.text = "Headline text"
                    builder.addView(headlineText)
                    val bodyText: TextView = BodyTextView(activity)
                    bodyText.text =
                        "Lorem ipsum dolor sit amet, consetetur sadipscing elitr, sed diam nonumy eirmod tempor invidunt ut labore et dolore magna aliquyam erat, sed diam voluptua."
                    builder.addView(bodyText)

                    val lineInstructionTooltip = UiUtils.getString(R.string._menu_tooltip)
                    val heelView = CardStackLayout(activity, null, 0)
                    heelView.setDividerStyle(DividerStyle.LINE)
                    // Builds three rows, index 1 to 3, each a hero view rendered from its own line
                    // card and stacked into heelView.
                    for (index in 1..3) {
                        val heroContentView = HeroElementView(activity)
                        val rowTitle = "Row item $index"
                        val rowTooltip = UiUtils.getString(R.string._menu_tooltip)
                        // The card action starts with ButtonClickListener(5), and its onClick is
                        // then replaced by a listener carrying the row index, so each row reports
                        // which of the three was tapped.
                        val cardAction = CardAction(ButtonClickListener(5))
                        cardAction.onClick = ItemClickListener(activity, index, 1)
                        val lineCardFuga = Card(
                            FragmentType.NOTHING, FragmentType.NOTHING, true, 0, 0, rowTitle, null, R.drawable.square,
                            null, 1, 0, false, null, null, 0, false, false, 0, 0, 0, 0, 0, null,
                            null, cardAction, null, false, null, 0, false, null, true, false, null,
                            null, true, null, null, null, null, true, false, false, false,
                            false, null, null, true, 0, 0, 0, false, null, false, rowTooltip, false
                        )
                        lineCardFuga.propagateFlow()
                        // bindHero renders the row's title; e.g. for index 2 with no status label
                        // the hero text is "Row item 2".
                        bindHero(heroContentView, lineCardFuga)
                        heelView.addView(heroContentView)
                    }

                    val textView: TextView = BodyTextView(activity)
                    textView.text =
                        "Lorem ipsum dolor sit amet, consetetur sadipscing elitr, sed diam nonumy eirmod tempor invidunt ut labore et dolore magna aliquyam erat, sed diam voluptua."
                    // The body text comes after the three rows, so it appears below them inside
                    // the same stack.
                    heelView.addView(textView)

                    val actionConfig1i =
                        CardActionConfig(0, "TEXT BUTTON 1", ContextClickListener(activity, 12))
                    val actionConfig2i =
                        CardActionConfig(0, "TEXT BUTTON 2", ContextClickListener(activity, 13))
                    val actionConfigsi = listOf(actionConfig1i, actionConfig2i)
                    // The second card carries heelView with the three rows and the body text, plus
                    // its own two buttons with codes 12 and 13.
                    val lineCardSumo = Card(
                        FragmentType.NOTHING, FragmentType.NOTHING, true, R.drawable.square, 0, "Card with text",
                        null, 0, null, 1, 0, false, null, null, 0, false, true, 0, 0, 0, 0, 0,
                        null, null, null, null, false, null, 0, false, null, false, false, null,
                        null, true, null, null, heelView, null, false, true, false, false, false,
                        actionConfigsi, null, true, 0, 0, R.drawable.square, false, null, false, lineInstructionTooltip,
                        false
                    )
                    lineCardSumo.propagateFlow()
                    builder.addCard(lineCardSumo)
                    builder.setContainerId(0)
                    // kind 2 makes onItemBound fill v_chip_group with three chips. target is this
                    // builder, and payload is the activity used as the Context to inflate them.
                    builder.setListener(ActionDispatcher2(2, builder, activity))
                    // build() must return the fragment given at the start of this branch; the
                    // listener set just above is part of what build() receives.
                    fragment1 = builder.build() as M2HoganExample2Fragment
                } else if (fragmentId === FragmentType.FRAGMENT_HOGAN_EXAMPLE_3) {
                    // Examples 3 and 4 are built entirely by helpers outside this method.
                    fragment1 = example3FragmentCreate(activity)
                } else if (fragmentId === FragmentType.FRAGMENT_HOGAN_EXAMPLE_4) {
                    fragment1 = kotlin.jvm.internal.x_2.i(activity)
                } else if (fragmentId === FragmentType.FRAGMENT_HOGAN_EXAMPLE_5) {
                    // Example 5 pairs a view pager layout with two cards and a loose stack;
                    // androidplot's PixelUtils is initialised first here as in example 2.
                    val builder: ScreenBuilder = SettingsRowFactory(activity)
                    builder.fragment = ViewpagerFragment()
                    PixelUtils.init(activity)
                    builder.markAsChanged()
                    builder.setFragmentId(FragmentType.FRAGMENT_HOGAN_EXAMPLE_5)
                    builder.setTitle("Example 5")
                    builder.setEnabledFlag(false)
                    builder.setContainerId(0)
                    builder.addLayout(R.layout.fragment_viewpager_chooser_w_circle_core)

                    val tooltip = UiUtils.getString(R.string._menu_tooltip)

                    // The first card's content is one hero view with a title and a two-line
                    // subtitle; the card's own title is empty.
                    val heelView = CardStackLayout(activity, null, 0)
                    heelView.addView(
                        M2UIHeroView(activity).apply {
                            title = "Umzug"
                            subtitle = (
                                "Lorem ipsum dolor sit amet, consetetur sadipscing elitr, sed diam"
                                    + "\n" +
                                    "Lorem ipsum dolor sit amet, consetetur sadipscing elitr, sed diam"
                            )
                        }
                    )

                    val lineCard = Card(
                        FragmentType.NOTHING, FragmentType.NOTHING, true, 0, 0, "", null, 0, null, 1, 0, false,
                        null, null, 0, false, true, 0, 0, 0, 0, 0, null, null, null, null,
                        false, null, 0, false, null, false, false, null, null, true, null,
                        null, heelView, null, false, true, false, false, false, null, null, true,
                        0, 0, 0, false, null, false, tooltip, false
                    )
                    lineCard.propagateFlow()
                    builder.addCard(lineCard)

                    val tooltip2 = UiUtils.getString(R.string._menu_tooltip)

                    val heelView2 = CardStackLayout(activity, null, 0)
                    heelView2.addView(
                        M2UIHeroView(activity).apply {
                            subtitle = (
                                "Keine Daten gefunden"
                            )
                        }
                    )
                    // The second card repeats the pattern with a hero view that shows only a
                    // subtitle.
                    val lineCard2 = Card(
                        FragmentType.NOTHING, FragmentType.NOTHING, true, 0, 0, "", null, 0, null, 1, 0, false,
                        null, null, 0, false, true, 0, 0, 0, 0, 0, null, null, null, null,
                        false, null, 0, false, null, false, false, null, null, true, null,
                        null, heelView2, null, false, true, false, false, false, null, null,
                        true, 0, 0, 0, false, null, false, tooltip2, false
                    )
                    lineCard2.propagateFlow()
                    builder.addCard(lineCard2)

                    // This third stack is added as a plain view, not inside a card, so it has no
                    // card frame, tooltip or buttons.
                    val heelView21 = CardStackLayout(activity, null, 0)
                    heelView21.addView(
                        M2UIHeroView(activity).apply {
                            subtitle = (
                                "Keine Daten gefunden"
                            )
                        }
                    )
                    builder.addView(heelView21)
                    // Rows of this screen are bound by ExampleViewBinder with code 7, not by this
                    // class.
                    builder.setListener(ExampleViewBinder(builder, 7))
                    fragment1 = builder.build() as ViewpagerFragment
                } else if (fragmentId === FragmentType.FRAGMENT_HOGAN_EXAMPLE_6) {
                    fragment1 = AppHelper.createExample6Fragment(activity)
                } else if (fragmentId === FragmentType.FRAGMENT_HOGAN_EXAMPLE_7) {
                    // Example 7 gets a header image, a text stack, an info card, a hero tile and
                    // two bottom buttons.
                    val builder: ScreenBuilder = SettingsRowFactory(activity)
                    builder.fragment = ContentFragmentF()
                    builder.markAsChanged()
                    builder.setFragmentId(FragmentType.FRAGMENT_HOGAN_EXAMPLE_7)
                    builder.setTitle("Example 7")
                    builder.setEnabledFlag(false)
                    builder.setContainerId(0)
                    builder.setHeaderResId(R.drawable.square)

                    // DividerStyle.NONE keeps this text stack without lines, unlike the LINE
                    // stacks used in the other examples.
                    val contentView = CardStackLayout(activity, null, 0)
                    contentView.setDividerStyle(DividerStyle.NONE)
                    val topicTextView: TextView = HeadlineTextView(activity)
                    topicTextView.setText("Lorem ipsum dolor")
                    contentView.addView(topicTextView)
                    val bodyTextView: TextView = BodyTextView(activity)
                    bodyTextView.setText("Lorem ipsum dolor sit amet, consetetur sadipscing elitr, sed diam nonumy eirmod tempor invidunt ut labore et dolore magna aliquyam erat, sed diam voluptua.")
                    contentView.addView(bodyTextView)
                    val topicTextView2: TextView = HeadlineTextView(activity)
                    topicTextView2.setText("Lorem ipsum dolor")
                    contentView.addView(topicTextView2)
                    val bodyTextView2: TextView = BodyTextView(activity)
                    bodyTextView2.setText("Lorem ipsum dolor sit amet, consetetur sadipscing elitr, sed diam nonumy eirmod tempor invidunt ut labore et dolore magna aliquyam erat, sed diam voluptua.")
                    contentView.addView(bodyTextView2)
                    val headlineLargeTextView: TextView = HeadlineLargeTextView(activity)
                    headlineLargeTextView.text = "Headline large"
                    contentView.addView(headlineLargeTextView)
                    builder.addView(contentView)

                    val tooltipEntwicklerinfo = UiUtils.getString(R.string._menu_tooltip)
                    val heelViewG = CardStackLayout(activity, null, 0)
                    val heroView = M2UIHeroView(activity)
                    heroView.title = ("Wir haben m\u00f6gliche Ursachen f\u00fcr Ihr Problem gefunden.")
                    heelViewG.addView(heroView)
                    val bodyTextViewG: TextView = BodyTextView(activity)
                    bodyTextViewG.setText("Ihr Problem kann folgende Ursachen haben:")
                    heelViewG.addView(bodyTextViewG)

                    // Each link view shows four lines; only the second line gets a colour
                    // resource, and each view uses a different status colour.
                    val addDeviceView = TextLinkTextView(activity)
                    addDeviceView.setIconResource(R.drawable.square)
                    addDeviceView.showTexts(
                        listOf(
                            TextLinkFormattedText("Fritz!Repeater 1200", null),
                            TextLinkFormattedText("Schlechte Verbindung (40%)", R.color.status_the_bad),
                            TextLinkFormattedText("Verbunden mit Mesh-Master", null),
                            TextLinkFormattedText("Fritz.box (Fritz!Box 7490)", null),
                        )
                    )
                    heelViewG.addView(addDeviceView)

                    val addDeviceView2 = TextLinkTextView(activity)
                    addDeviceView2.setIconResource(R.drawable.square)
                    addDeviceView2.showTexts(
                        listOf(
                            TextLinkFormattedText("Fritz!Repeater 2300", null),
                            TextLinkFormattedText("Schlechte Verbindung (70%)", R.color.status_the_medium),
                            TextLinkFormattedText("Verbunden mit Mesh-Master", null),
                            TextLinkFormattedText("Fritz.box (Fritz!Box 7490)", null),
                        )
                    )
                    heelViewG.addView(addDeviceView2)

                    val addDeviceView3 = TextLinkTextView(activity)
                    addDeviceView3.setIconResource(R.drawable.square)
                    // The last two lines of this view are passed without a colour argument.
                    addDeviceView3.showTexts(
                        listOf(
                            TextLinkFormattedText("Fritz!Repeater 3400", null),
                            TextLinkFormattedText("Good Verbindung (99%)", R.color.status_the_good),
                            TextLinkFormattedText("Verbunden mit Mesh-Master"),
                            TextLinkFormattedText("Fritz.box (Fritz!Box 7490)"),
                        )
                    )
                    heelViewG.addView(addDeviceView3)

                    val actionConfigG1 =
                        CardActionConfig(0, "Text button", ContextClickListener(activity, 21))
                    val actionConfigG2 =
                        CardActionConfig(0, "Text button 2", ContextClickListener(activity, 22))
                    val actionConfigsG = listOf(actionConfigG1, actionConfigG2)

                    // The info card carries heelViewG with the hero title, the body line and the
                    // three link views, plus two buttons with codes 21 and 22.
                    val infoCardG = Card(
                        FragmentType.NOTHING, FragmentType.NOTHING, true, R.drawable.square, 0,
                        "Line element", null, 0, null, 1, 0, false, null, null, 0,
                        false, true, 0, 0, 0, 0, 0, null, null, null, null, false, null,
                        0, false, null, false, false, null, null, true, null, null,
                        heelViewG, null, true, true, false, false, false, actionConfigsG, null, true,
                        0, 0, R.drawable.square, false, null, false, tooltipEntwicklerinfo, false
                    )
                    infoCardG.propagateFlow()
                    builder.addCard(infoCardG)

                    val heelViewT = CardStackLayout(activity)
                    val heroContentViewT = HeroElementView(activity)
                    val tooltipTileGallery = UiUtils.getString(R.string._menu_tooltip)

                    // The title is a single space, so bindHero's isNotBlank filter drops it and
                    // the hero text is the status label alone, or empty if that is null too.
                    val tesat = Card(
                        FragmentType.NOTHING, FragmentType.NOTHING, true, R.drawable.square, 0, " ", null, 0,
                        null, 1, 0, false,
                        "Der gespeicherte Z\u00e4hlerstand wurde noch nicht \u00fcbermittelt.",
                        null, 0, false, false, 0, 0, 0, 0, 0, null, null, null, null,
                        false, null, 0, false, null, true, false, null, null, true,
                        null, null, null, null, true, false, false, false, false, null,
                        null, true, R.color.m2ui_text_secondary_color, 0, 0, false,
                        null, false, tooltipTileGallery, false
                    )
                    tesat.propagateFlow()
                    bindHero(heroContentViewT, tesat)
                    heelViewT.addView(heroContentViewT)
                    builder.addView(heelViewT)
                    // Secondary then primary button, with codes 23 and 24 on the activity.
                    builder.addSecondaryButton("LEFT", ContextClickListener(activity, 23))
                    builder.addPrimaryButton("RIGHT", ContextClickListener(activity, 24))
                    fragment1 = builder.build() as ContentFragmentF
                } else if (fragmentId === FragmentType.FRAGMENT_HOGAN_EXAMPLE_8) {
                    // Examples 8 to 13 are delegated to helpers that each take the activity and
                    // return the finished fragment.
                    fragment1 = ExampleFragments.buildExample8Fragment(activity)
                } else if (fragmentId === FragmentType.FRAGMENT_HOGAN_EXAMPLE_9) {
                    fragment1 = example9FragmentCreate(activity)
                } else if (fragmentId === FragmentType.FRAGMENT_HOGAN_EXAMPLE_10) {
                    fragment1 = AppHelper.createExample10Fragment(activity)
                } else if (fragmentId === FragmentType.FRAGMENT_HOGAN_EXAMPLE_11) {
                    fragment1 = ExampleFragments.buildExample11Fragment(activity)
                } else if (fragmentId === FragmentType.FRAGMENT_HOGAN_EXAMPLE_12) {
                    fragment1 = example12FragmentCreate(activity)
                } else if (fragmentId === FragmentType.FRAGMENT_HOGAN_EXAMPLE_13) {
                    fragment1 = kotlin.jvm.internal.x_2.g(activity)
                } else if (fragmentId === FragmentType.FRAGMENT_HOGAN_EXAMPLE_14) {
                    // Example 14: an instruction card, two input fields and a primary button that
                    // reads the builder.
                    val builder: ScreenBuilder = SettingsRowFactory(activity)
                    builder.setFragment(ButtonClickListener2())
                    builder.markAsChanged()
                    builder.setFragmentId(FragmentType.FRAGMENT_HOGAN_EXAMPLE_14)
                    builder.setTitle("Example 14 – Zeichenfläche – 25")
                    builder.setEnabledFlag(false)
                    builder.setContainerId(0)
                    builder.markAsChanged()
                    val tooltip = UiUtils.getString(R.string._menu_tooltip)
                    val actionTextColor: Int? = R.color.card_title_primary
                    val buttonClickListener = ButtonClickListener(5)
                    val cardAction = CardAction(buttonClickListener)
                    val card = Card(
                        FragmentType.NOTHING, FragmentType.NOTHING, true, R.drawable.square, 0,
                        "Instruction card", null, 0, null, 1, 0, false, null, null,
                        0, false, false, 0, 0, 0, 0, 0, null, null, cardAction, null, false,
                        null, 0, false, null, false, false, actionTextColor, null, true,
                        null, null, null, null, true, false, false, false, false,
                        null, null, true, 0, 0, R.drawable.square, false, null,
                        false, tooltip, false
                    )
                    card.propagateFlow()
                    builder.addCard(card)

                    val exampleInput1: FormInputConfig = FormInputItem(R.id.example_input_1)
                    exampleInput1.labelRes = R.string.example_input_title
                    // Only the first field gets a rule: a LengthRule with 3, the input_too_short
                    // message and false; the second field has none.
                    exampleInput1.requiredRules = mutableListOf(LengthRule(3, UiUtils.getString(R.string.input_too_short), false))
                    builder.addInputField(exampleInput1)

                    val exampleInput2: FormInputConfig = FormInputItem(R.id.example_input_2)
                    exampleInput2.labelRes = R.string.example_input_value
                    builder.addInputField(exampleInput2)

                    // The button listener gets code 13, the builder and the activity, so it can
                    // reach the fields added above through the builder.
                    builder.addPrimaryButton("WEITER", ActionClickListener(13, builder, activity))
                    fragment1 = builder.build() as ButtonClickListener2
                } else if (fragmentId === FragmentType.FRAGMENT_HOGAN_EXAMPLE_15) {
                    // Example 15: a large title followed by a recycler view layout; the list
                    // content is left to the fragment.
                    val builder: ScreenBuilder = SettingsRowFactory(activity)
                    builder.setFragment(ActionDispatcher2Extra())
                    builder.markAsChanged()
                    builder.setFragmentId(FragmentType.FRAGMENT_HOGAN_EXAMPLE_15)
                    builder.setTitle("Mein Stadtwerk – Zeichenfläche – 19")
                    builder.setEnabledFlag(false)
                    builder.setContainerId(0)
                    builder.markAsChanged()

                    val stadtWerkName: TextView = HeadlineSuperTextView(activity, null)
                    stadtWerkName.setTextAppearance(R.style.text_headline_super_primary)
                    stadtWerkName.text = "Stadtwerk Freudenau"
                    builder.addView(stadtWerkName)

                    builder.addLayout(R.layout.v_recycler_view)

                    fragment1 = builder.build() as ActionDispatcher2Extra
                } else if (fragmentId === FragmentType.FRAGMENT_HOGAN_EXAMPLE_16) {
                    // Example 16 repeats example 14's card and fields, with no length rule and no
                    // button.
                    val builder: ScreenBuilder = SettingsRowFactory(activity)
                    val fragmentH = TipsFragment()
                    builder.fragment = fragmentH
                    builder.markAsChanged()
                    builder.setFragmentId(FragmentType.FRAGMENT_HOGAN_EXAMPLE_16)
                    builder.setTitle("Example 16 – Zeichenfläche – 22")
                    builder.setEnabledFlag(false)
                    builder.setContainerId(0)
                    builder.markAsChanged()

                    val tooltip = UiUtils.getString(R.string._menu_tooltip)
                    val actionTextColor: Int? = R.color.card_title_primary
                    val buttonClickListener = ButtonClickListener(5)
                    val cardAction = CardAction(
                        buttonClickListener
                    )
                    val card = Card(
                        FragmentType.NOTHING, FragmentType.NOTHING, true, R.drawable.square, 0,
                        "Instruction card", null, 0, null, 1, 0, false, null,
                        null, 0, false, false, 0, 0, 0, 0, 0, null, null, cardAction,
                        null, false, null, 0, false, null, false, false,
                        actionTextColor, null, true, null, null, null, null, true,
                        false, false, false, false, null, null, true, 0, 0,
                        R.drawable.square, false, null, false, tooltip, false
                    )
                    card.propagateFlow()
                    builder.addCard(card)

                    val exampleInput1: FormInputConfig = FormInputItem(R.id.example_input_1)
                    exampleInput1.labelRes = R.string.example_input_title
                    builder.addInputField(exampleInput1)

                    val exampleInput2: FormInputConfig = FormInputItem(R.id.example_input_2)
                    exampleInput2.labelRes = R.string.example_input_value
                    builder.addInputField(exampleInput2)

                    fragment1 = builder.build() as TipsFragment
                } else if (fragmentId === FragmentType.FRAGMENT_HOGAN_EXAMPLE_17) {
                    // Example 17: a section title, a radio group of four buttons made by
                    // MeterReportScreen.createRadioButton, and a long subheadline.
                    val builder: ScreenBuilder = SettingsRowFactory(activity)
                    builder.setFragment(ActionDispatcher2Extra2())
                    builder.markAsChanged()
                    builder.setFragmentId(FragmentType.FRAGMENT_HOGAN_EXAMPLE_17)
                    builder.setTitle("Example 17 – Zeichenfläche – 26")
                    builder.setEnabledFlag(false)
                    builder.setContainerId(0)

                    val headline: TextView = SectionTitleTextView(activity)
                    headline.setText("SICHERHEIT")
                    builder.addView(headline)

                    val group: ViewGroup = RadioGroup(activity)
                    group.addView(MeterReportScreen.createRadioButton(activity))
                    group.addView(MeterReportScreen.createRadioButton(activity))
                    group.addView(MeterReportScreen.createRadioButton(activity))
                    group.addView(MeterReportScreen.createRadioButton(activity))
                    builder.addView(group)

                    val sub: TextView = SubheadlineTextView(activity)
                    sub.setText("Sie verwenden momentan eine sichere Verschlüsselung (WPA2). Sie verwenden momentan eine sichere Verschlüsselung (WPA2). Sie verwenden momentan eine sichere Verschlüsselung (WPA2).")
                    builder.addView(sub)

                    fragment1 = builder.build() as ActionDispatcher2Extra2
                } else if (fragmentId === FragmentType.FRAGMENT_HOGAN_EXAMPLE_18) {
                    fragment1 = ExampleFragments.buildExample18Fragment(activity)
                } else {
                    // Ids matched by neither ladder produce null.
                    fragment1 = null
                }
            }
        }
        // notifyCreated runs only for a non-null result, when z is false and the fragment is a
        // TitledScreen with a non-null controller.
        if (fragment1 != null) {
            if (!z) {
                if (fragment1 is TitledScreen) {
                    val screenController = fragment1.getScreenController()
                    screenController?.notifyCreated()
                }
            }
        }
        // May return null for an unknown id; callers must handle that.
        return fragment1
    }

    /**
     * Called for each bound row with its layout id and view. kind picks the screen, and each
     * branch also checks the builder's fragment type and the layout id, so rows of other screens
     * or layouts pass through untouched.
     */
    override fun onItemBound(
        itemResourceId: Int, view: View?,
        parentContainer: LinearLayout, parentFragment: FirstTimeSetupFragment, position: Int
    ) {
        // kind 0 needs target to be the builder whose fragment is a LoginFragment; payload's element
        // receives the switch.
        if (kind == 0) {
            // A null view ends this branch; the builder's fragment must be a LoginFragment.
            if (view != null) {
                val uiHelper = target as SettingsRowFactory
                val screenListener = uiHelper.getFragment()
                val fragment: Fragment? = screenListener as? LoginFragment
                if (fragment != null) {
                    // The link row only gets link styling; a layout without R.id.login_link is
                    // left as it is.
                    if (itemResourceId == R.layout.m2go_login_r004_1_link) {
                        val loginLink = view.findViewById<TextView>(R.id.login_link)
                        if (loginLink != null) {
                            UiUtils.styleLink(loginLink, null, 3)
                        }
                    } else if (itemResourceId == R.layout.v_remember_login_switch) {
                        // The switch is looked up in the fragment's root view, not in the bound
                        // row, so nothing happens while the fragment has no view yet.
                        val editView = fragment.view
                        if (editView != null) {
                            val switchButton =
                                editView.findViewById<SwitchCompat>(R.id.switch_button)
                            if (switchButton != null) {
                                // The switch is set from the session manager's rememberLogin.
                                // payload is a Ref.ObjectRef shared with whoever made this
                                // instance, and writing element hands them the switch.
                                val app = kotlin.jvm.internal.x_2.p() as ApplicationImpl
                                switchButton.isChecked = app.getCustomerSessionManager().rememberLogin
                                (payload as kotlin.jvm.internal.Ref.ObjectRef<Any?>).element = switchButton
                            }
                        }
                    }
                }
            }
        } else if (kind == 1) {
            // Kind 1 is registration step 5: payload is the list of spinner entries for the
            // spinner row.
            val uiHelper = target as SettingsRowFactory
            val screenListener = uiHelper.getFragment()
            val fragment: RegistrationStep5Fragment? =
                screenListener as? RegistrationStep5Fragment
            if (fragment != null && view != null && itemResourceId == R.layout.v_spinner_m2ui_item) {
                val spinner = view.findViewById<M2UISpinner>(R.id.spinner)
                val vehiclesOther = payload as List<String>
                // An empty list switches the fragment to REGISTRATION_WITHOUT_SECOND_OPTIONS and
                // hides the row, so the user never sees an empty spinner.
                if (vehiclesOther.size == 0) {
                    val addressScreenListener = uiHelper.getFragment()
                    val addressFragment: RegistrationStep5Fragment? =
                        addressScreenListener as? RegistrationStep5Fragment
                    addressFragment?.registrationType = RegistrationType.REGISTRATION_WITHOUT_SECOND_OPTIONS
                    view.visibility = View.GONE
                } else {
                    // The listener is attached before index 0 is selected; swapping the two steps
                    // changes whether the listener can see the initial selection of the first
                    // entry.
                    spinner.setItems(vehiclesOther)
                    spinner.setSelectionListener(
                        MultiActionLambda(vehiclesOther, 4, fragment, uiHelper)
                    )
                    spinner.setSelectedIndex(0)
                }
            }
        } else if (kind == 2) {
            // Kind 2 fills the chip group row of example 2; target must be its builder and payload
            // the Context.
            if (view != null) {
                val screenListenerHolder = target as ScreenBuilder
                val screenListener = screenListenerHolder.fragment
                if ((screenListener as? M2HoganExample2Fragment) != null && itemResourceId == R.layout.v_chip_group) {
                    val chipGroup: ChipGroup? = view as? ChipGroup
                    if (chipGroup != null) {
                        // Adds chips labelled "Enabled 1", "Enabled 2" and "Enabled 3". Each is
                        // inflated with the group as parent, for layout parameters, but not
                        // attached, so addView attaches it exactly once.
                        for (index in 1..3) {
                            val context = payload as Context
                            val chip = LayoutInflater.from(
                                context
                            ).inflate(R.layout.v_chip_filter, chipGroup, false) as Chip

                            chip.text = "Enabled $index"
                            // Each chip's close icon gets a listener holding the group, the chip
                            // and the context.
                            chip.setOnCloseIconClickListener(
                                MultiClickListener(chipGroup, 2, chip, context)
                            )
                            chip.setCloseIconTintResource(R.color.theme_color)
                            chipGroup.addView(chip)
                        }
                    }
                }
            }
        } else if (kind == 4) {
            // Kind 4 is the meter report: only the row at position 0 with the enabled input layout
            // is changed.
            if (view != null) {
                val screenListenerHolder = target as ScreenBuilder
                val screenListener = screenListenerHolder.fragment
                val fragment: MeterReportFragment? =
                    screenListener as? MeterReportFragment
                if (fragment != null && itemResourceId == R.layout.v_input_user_data_enabled && position == 0) {
                    // payload is nullable; null or any mode other than VOICE leaves the voice
                    // button as inflated.
                    val readingInputMode = payload as ReadingInputMode?
                    if (readingInputMode === ReadingInputMode.VOICE) {
                        val voiceInputButton =
                            view.findViewById<ImageButton>(R.id.voice_input)
                        if (voiceInputButton != null) {
                            voiceInputButton.visibility = View.VISIBLE
                            voiceInputButton.setOnClickListener(
                                ReportClickListener(fragment, 3)
                            )
                        }
                    }
                }
            }
        } else if (kind == 13) {
            // Kind 13 mirrors kind 1 for the customer data screen, with an M2GoEditFragmentFactory
            // as target and CustomerDataFragment2 as the fragment type.
            val factory = target as M2GoEditFragmentFactory
            val screenFragment = factory.fragment
            val userDataFragment = screenFragment as? CustomerDataFragment2
            if (userDataFragment != null && view != null && itemResourceId == R.layout.v_spinner_m2ui_item) {
                val spinner = view.findViewById<M2UISpinner>(R.id.spinner)
                val vehiclesOther = payload as List<String>
                if (vehiclesOther.size == 0) {
                    val addressScreenListener = factory.fragment
                    val addressFragment: CustomerDataFragment2? =
                        addressScreenListener as? CustomerDataFragment2
                    addressFragment?.registrationType = RegistrationType.REGISTRATION_WITHOUT_SECOND_OPTIONS
                    view.visibility = View.GONE
                } else {
                    spinner.setItems(vehiclesOther)
                    // The selection handler is made with code 24, the list and the factory, and
                    // the lambda forwards each value the spinner reports to it.
                    val selectionAction = SpinnerSelectionActions(24, vehiclesOther, factory)
                    spinner.setSelectionListener { selectionAction(it) }
                    spinner.setSelectedIndex(0)
                }
            }
        } else {
            // Every kind not handled above ends here and needs target to be a screen builder (the
            // contact form's). An instance built for the DNS or callback roles fails with
            // ClassCastException if it reaches this point.
            val screenListener = (target as ScreenBuilder).fragment
            val addContactFragment = screenListener as? AddContactFragment
            if (addContactFragment != null && view != null && itemResourceId == R.layout.v_spinner_m2ui_item) {
                val contactTypeSpinner = view.findViewById<M2UISpinner>(R.id.spinner)
                // The fragment keeps a reference to the spinner before placeholder and refresh, so
                // it can read the choice later.
                addContactFragment.contactTypeSpinner = contactTypeSpinner
                contactTypeSpinner.placeholder = UiUtils.getString(R.string.m2go_view_contact_item_type)
                contactTypeSpinner.refresh()
                val contactTypeRepository = payload as List<ContactType>
                // Titles keep payload's order, so spinner index i matches payload element i; e.g.
                // two contact types give two entries in the same order.
                contactTypeSpinner.setItems(contactTypeRepository.map { it.title })
            }
        }
    }

    /**
     * With no executor the call is returned unwrapped. Otherwise it is wrapped in an
     * ExecutorCallbackCall together with the executor, which is the payload type that onResponse
     * and onFailure above require.
     */
    override fun adapt(call: retrofit2.Call<Any?>): Any {
        // payload is the callback executor chosen for this adapter and may be null; responseType
        // reads target as the Type, so one adapter instance carries both.
        val callbackExecutor: Executor? = payload as Executor?
        return if (callbackExecutor != null) ExecutorCallbackCall(callbackExecutor, call) else call
    }

    /**
     * Closes the dialog and reports false exactly as dismissAndRun does, then opens the system
     * page for this app's details.
     */
    override fun openAppSettings() {
        val dialogFragment = target as PermissionDialogController
        dialogFragment.dialog?.dismissAllowingStateLoss()
        dialogFragment.invokeCallback(false)
        val intent = Intent()
        intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
        val context: Context = payload as FragmentActivity
        // Builds a package URI from the app's own package name; e.g. a package com.example.app
        // gives package:com.example.app, the form that ACTION_APPLICATION_DETAILS_SETTINGS
        // expects.
        val data = Uri.fromParts("package", context.packageName, null)
        intent.data = data
        // Started from the activity in payload, so no new-task flag is set.
        context.startActivity(intent)
    }

    @Throws(UnknownHostException::class)
    override fun lookup(hostname: String): List<InetAddress> {
        // The comparison is exact and case-sensitive: with target "a.example" a lookup of
        // "A.example" or "b.example" throws UnknownHostException.
        if (target as String? != hostname) {
            throw UnknownHostException("BootstrapDns called for $hostname instead of $target")
        }
        // The list in payload is returned itself, so every lookup gets the same list object.
        return payload as List<InetAddress>
    }

    /**
     * For kind 5 the error fails the web socket with no response; otherwise it goes to target's
     * onFailure with payload as the call. Anything a callback throws is checked by throwIfFatal
     * and printed, and is never rethrown to the caller.
     */
    override fun onFailure(call: Call, e: IOException) {
        // Kind 5 needs target to be the RealWebSocket; every other kind needs a Retrofit callback
        // as target and its call as payload.
        if (kind == 5) {
            (target as RealWebSocket).failWebSocket(e, null)
        } else {
            try {
                (target as retrofit2.Callback<Any?>).onFailure(payload as retrofit2.Call<Any?>, e)
            } catch (t: Throwable) {
                // Fatal errors escape; anything else from the callback is printed and dropped.
                throwIfFatal(t)
                t.printStackTrace()
            }
        }
    }

    /** Retrofit's rule: errors a VM cannot recover from are rethrown, everything else is handled. */
    private fun throwIfFatal(t: Throwable) {
        // The when has no else branch, so any other throwable returns normally.
        when (t) {
            is VirtualMachineError, is ThreadDeath, is LinkageError -> throw t
        }
    }

    /**
     * Handles a raw OkHttp response in one of two ways: kind 5 finishes a web socket upgrade, and
     * every other kind converts the response for a Retrofit callback.
     */
    override fun onResponse(call: Call, response: Response) {
        if (kind == 5) {
            // exchange is read before the upgrade is checked. If the check, or opening the
            // streams, throws an IOException: the exchange's body completes with -1 and two true
            // flags, the web socket fails with the error together with the response, the response
            // is closed, and the method returns without looking at any header.
            @Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
            val exchange = response.exchange
            // Declared before the try so the streams are visible after it; the assignment inside
            // the try is the only one.
            val connection: RealWebSocket.Streams
            try {
                @Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
                (target as RealWebSocket).checkUpgradeSuccess(response, exchange)
                connection = exchange!!.newWebSocketStreams()
            } catch (e: IOException) {
                // bodyComplete gets -1 bytes and true for both responseDone and requestDone, so
                // the exchange counts as finished before the socket is failed.
                exchange?.bodyComplete<IOException?>(-1L, true, true, null)
                (target as RealWebSocket).failWebSocket(e, response)
                response.closeQuietly()
                return
            }
            // Parse the negotiated Sec-WebSocket-Extensions header.
            val headers = response.headers
            var permessageDeflate = false
            var unknownValues = false
            var clientMaxWindowBits: Int? = null
            var clientNoContextTakeover = false
            var serverMaxWindowBits: Int? = null
            var serverNoContextTakeover = false
            var i = 0
            val size = headers.size
            while (i < size) {
                if (headers.name(i).equals("Sec-WebSocket-Extensions", ignoreCase = true)) {
                    val header = headers.value(i)
                    // Walks the header value one extension at a time. Example "permessage-deflate;
                    // server_max_window_bits=10, x-foo": the first token sets permessageDeflate
                    // and server bits 10, then x-foo is unsupported and sets unknownValues, which
                    // later rejects the extensions.
                    var pos = 0
                    while (pos < header.length) {
                        // delimiterOffset returns the end bound when the delimiter is absent, so
                        // commaIndex is the value's length for the last extension.
                        val commaIndex = header.delimiterOffset(',', pos)
                        val extensionName = header.delimiterOffset(';', pos, commaIndex)
                        val extensionToken = header.trimSubstring(pos, extensionName)
                        // pos moves just past the ';'; with no ';', extensionName equals
                        // commaIndex, so pos lands past the comma and the parameter loop is
                        // skipped.
                        pos = extensionName + 1
                        if (extensionToken.equals("permessage-deflate", ignoreCase = true)) {
                            if (permessageDeflate) {
                                unknownValues = true // Multiple 'permessage-deflate' extensions.
                            }
                            permessageDeflate = true
                            // Parameters are read only up to commaIndex, so they belong to this
                            // extension alone.
                            while (pos < commaIndex) {
                                val parameterEnd = header.delimiterOffset(';', pos, commaIndex)
                                val equalsIndex = header.delimiterOffset('=', pos, parameterEnd)
                                val name = header.trimSubstring(pos, equalsIndex)
                                var value: String?
                                if (equalsIndex < parameterEnd) {
                                    value = header.trimSubstring(equalsIndex + 1, parameterEnd)
                                    // Quotes around a value are removed, so
                                    // server_max_window_bits="10" and server_max_window_bits=10
                                    // both give 10.
                                    value = value.removeSurrounding("\"")
                                } else {
                                    value = null
                                }
                                pos = parameterEnd + 1
                                if (name.equals("client_max_window_bits", ignoreCase = true)) {
                                    if (clientMaxWindowBits != null) {
                                        unknownValues = true // Multiple 'client_max_window_bits'.
                                    }
                                    // A missing or non-numeric value becomes null and marks the
                                    // value unknown; a repeat is flagged, but the later value
                                    // still overwrites the earlier one.
                                    clientMaxWindowBits = value?.toIntOrNull()
                                    if (clientMaxWindowBits == null) {
                                        unknownValues = true // Invalid 'client_max_window_bits'.
                                    }
                                } else if (name.equals("client_no_context_takeover", ignoreCase = true)) {
                                    if (clientNoContextTakeover) {
                                        unknownValues = true // Multiple 'client_no_context_takeover'.
                                    }
                                    // The no-context-takeover flags must carry no value:
                                    // client_no_context_takeover=1 marks unknownValues but still
                                    // sets the flag.
                                    if (value != null) {
                                        unknownValues = true // Invalid 'client_no_context_takeover'.
                                    }
                                    clientNoContextTakeover = true
                                } else if (name.equals("server_max_window_bits", ignoreCase = true)) {
                                    if (serverMaxWindowBits != null) {
                                        unknownValues = true // Multiple 'server_max_window_bits'.
                                    }
                                    serverMaxWindowBits = value?.toIntOrNull()
                                    if (serverMaxWindowBits == null) {
                                        unknownValues = true // Invalid 'server_max_window_bits'.
                                    }
                                } else if (name.equals("server_no_context_takeover", ignoreCase = true)) {
                                    if (serverNoContextTakeover) {
                                        unknownValues = true // Multiple 'server_no_context_takeover'.
                                    }
                                    if (value != null) {
                                        unknownValues = true // Invalid 'server_no_context_takeover'.
                                    }
                                    serverNoContextTakeover = true
                                } else {
                                    unknownValues = true // Unknown parameter.
                                }
                            }
                        } else {
                            unknownValues = true // Unsupported extension.
                        }
                    }
                }
                ++i
            }
            // The parsed values, as OkHttp's web socket records them before the rejection check
            // below (its own connect callback stores them; they are private to it).
            @Suppress("UNUSED_VARIABLE")
            val extensions = WebSocketExtensions(
                permessageDeflate,
                clientMaxWindowBits,
                clientNoContextTakeover,
                serverMaxWindowBits,
                serverNoContextTakeover,
                unknownValues
            )
            // The extensions are rejected when values are unknown or window sizes are unsupported.
            if (unknownValues || clientMaxWindowBits != null ||
                (serverMaxWindowBits != null && serverMaxWindowBits !in 8..15)
            ) {
                val b = target as RealWebSocket
                // close is issued while holding target's monitor, as OkHttp does after dropping
                // its queued messages (a queue private to it).
                synchronized(b) {
                    // The close code and reason are fixed; the upgrade still continues into the
                    // block below.
                    b.close(
                        1010,
                        "unexpected Sec-WebSocket-Extensions in response header"
                    )
                }
            }
            // This block runs whether or not the close above was issued. Any exception in it,
            // including one thrown by onOpen, fails the web socket with a null response and does
            // not propagate to the caller.
            try {
                // payload must be the original Request; its redacted URL, without user info, path
                // or query, only names the reader and writer.
                val originalRequest = payload as Request
                // OkHttp's name for its threads and connections
                val name = "OkHttp WebSocket " + originalRequest.url.redact()
                (target as RealWebSocket).initReaderAndWriter(name, connection)
                val webSocket = target as RealWebSocket
                @Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
                webSocket.listener.onOpen(webSocket, response)
                (target as RealWebSocket).loopReader()
            } catch (e: Exception) {
                (target as RealWebSocket).failWebSocket(e, null)
            }
        } else {
            // Generic path: payload converts the response. A conversion failure is reported
            // through target's onFailure and the method returns; a successful conversion goes to
            // target's onResponse, so each response reaches exactly one of the two. A throw from
            // onResponse is not forwarded to onFailure.
            val sink1 = target as retrofit2.Callback<Any?>
            // payload must be the Retrofit call, which both callbacks receive back.
            val sink2 = payload as retrofit2.Call<Any?>
            val value: retrofit2.Response<Any?>
            try {
                // parseResponse builds the Retrofit response; any throwable from it counts as a
                // conversion failure.
                value = parseResponse(response)
            } catch (t: Throwable) {
                throwIfFatal(t)
                try {
                    // A throw from onFailure is itself printed and dropped after the fatal check.
                    sink1.onFailure(sink2, t)
                } catch (t2: Throwable) {
                    throwIfFatal(t2)
                    t2.printStackTrace()
                }
                return
            }
            try {
                // The converted response reaches onResponse only after conversion succeeded.
                sink1.onResponse(sink2, value)
            } catch (t: Throwable) {
                throwIfFatal(t)
                t.printStackTrace()
            }
        }
    }

    /**
     * Shows the card's icon with its title and status label in the hero element view.
     */
    private fun bindHero(view: HeroElementView, card: Card) {
        // Joins the non-blank title and the status label with a newline. Example: "Row item 2"
        // with label "Open" gives "Row item 2\nOpen"; a title " " with label "Open" gives "Open";
        // both missing give an empty string.
        val text = listOfNotNull(card.title?.takeIf { it.isNotBlank() }, card.statusLabel).joinToString("\n")
        // An icon resource of 0 is passed as null, so the item shows no icon.
        view.items = listOf(HeroElementInfoTextItem(card.iconRes.takeIf { it != 0 }, text))
        // Items are assigned first and rendered second; the view shows the list given just before.
        view.renderItems()
    }

    /**
     * target is the response Type for the adapter role and may be null.
     */
    override fun responseType(): Type? {
        return target as Type?
    }

    /**
     * Retrofit's reading of a raw response: a 2xx response with its body (as text; the call's
     * own converter is private to Retrofit), 204 and 205 without one, anything else as an error
     * response carrying its buffered body.
     */
    private fun parseResponse(rawResponse: Response): retrofit2.Response<Any?> {
        // A raw response handed to this callback has a body; the !! throws NullPointerException if
        // not.
        val body = rawResponse.body!!
        // A copy of the response without a body, so the Retrofit response carries code and headers
        // while the body is handled separately.
        val bare = rawResponse.newBuilder().body(null).build()
        return when {
            // Non-2xx responses are read fully into a new body with the same content type, and use
            // closes the original; e.g. a 404 with body "missing" gives an error response whose
            // error body holds those bytes.
            rawResponse.code !in 200..299 -> body.use {
                retrofit2.Response.error(okhttp3.ResponseBody.create(it.contentType(), it.bytes()), bare)
            }
            // 204 and 205 lie inside 200..299, so they are checked after the error case; their
            // body is closed unread and the success value is null.
            rawResponse.code == 204 || rawResponse.code == 205 -> { body.close(); retrofit2.Response.success(null, bare) }
            else -> retrofit2.Response.success(body.string(), bare)
        }
    }
}
