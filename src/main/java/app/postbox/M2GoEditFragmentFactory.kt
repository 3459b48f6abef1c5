/*
 * Assembles two form screens through the inherited ScreenBuilder state: a supplier area editor and
 * a billing address form. Each method sets the fragment id, the title, container id 0 and a false
 * enabled flag, adds rows, input fields and buttons one after another, and attaches a listener. It
 * then calls build() and casts the result to the expected fragment class. Fragment properties are
 * set through getFragment() before build(), so the built fragment already carries them.
 */
package app.postbox

import android.content.Context
import android.text.InputType
import android.view.inputmethod.EditorInfo
import app.core.MainActivityBase
import app.login.MultiTaskLambda
import app.prefs.UiUtils
import app.supplier.ActionClickListener
import app.supplier.TorteToFragment
import app.ui.ActivityHelper
import app.ui3.InputFieldRowItem
import app.ui3.ScreenBuilder
import app.userdata.BillingAddressFragment
import app.userdata.PostBoxValidator
import at.lansarix.android.app.ApplicationImpl
import de.daldetra.android.meinsws.master.R
import ui.form.FormInputItem
import ui.form.InputRule
import ui.form.Severity

class M2GoEditFragmentFactory(ctx: Context) : ScreenBuilder(ctx) {
    /**
     * isCreate skips the image section, hides the description field and sets isLoaded; a non-null
     * supplierId adds the delete button.
     */
    fun createTorteToEditFragment(
        ctx: MainActivityBase,
        fragmentId: app.ui3.FragmentId,
        isCreate: Boolean,
        supplierId: Int?
    ): TorteToFragment {
        markAsChanged()
        // This cast throws if the builder's fragment is not a TorteToFragment.
        val fragment = getFragment() as TorteToFragment
        // isLoaded mirrors isCreate, so a create screen starts flagged as loaded and an edit
        // screen does not.
        fragment.isLoaded = isCreate
        fragment.supplierId = supplierId

        setFragmentId(fragmentId)
        setTitle(R.string.m2go_supplier_area_004_fragment_title)
        setContainerId(0)
        setEnabledFlag(false)

        // Only the edit variant gets the image title row and the v_supplier_area_edit layout, and
        // both come before the input fields.
        if (!isCreate) {
            addRow(R.layout.v_title, R.string.m2go_supplier_area_005_1_image, null, false)
            addLayout(R.layout.v_supplier_area_edit)
        }

        FormInputItem(R.id.m2go_supplier_area_005_1_input_title).apply {
            labelRes = R.string.m2go_supplier_area_005_1_title
            maxLength = 1
            maxLengthErrorRes = R.string.m2go_supplier_area_005_1_input_short
        }.also(::addInputField)

        FormInputItem(R.id.m2go_supplier_area_005_1_input_description).apply {
            labelRes = R.string.m2go_supplier_area_005_1_description
            // In create mode the description field is still added but hidden; in edit mode its
            // visibility is left unchanged.
            if (isCreate) visible = false
            maxLength = 0
            maxLengthErrorRes = R.string.m2go_supplier_area_005_1_input_short
        }.also(::addInputField)

        FormInputItem(R.id.m2go_supplier_area_005_1_input_url).apply {
            labelRes = R.string.m2go_supplier_area_005_1_url
            maxLength = 0
            maxLengthErrorRes = R.string.m2go_supplier_area_005_1_input_short
        }.also(::addInputField)

        // The icon section is a title row followed by three rows without text, for the icon input,
        // delete and add layouts.
        addRow(R.layout.v_title, R.string.m2go_supplier_area_005_1_icon, null, false)
        addEmptyRow(R.layout.v_input_icon)
        addEmptyRow(R.layout.v_input_icon_delete)
        addEmptyRow(R.layout.v_input_icon_add)


        // The save button is added in both modes with ActionClickListener kind 0, while the delete
        // button below uses kind 1.
        addPrimaryButton(
            R.string.m2go_supplier_area_005_1_save,
            ActionClickListener(this, 0)
        )

        // Only an existing entry can be deleted
        if (supplierId != null) {
            addSecondaryButton(
                R.string.m2go_supplier_area_005_1_delete,
                ActionClickListener(this, 1)
            )
        }

        // The screen listener is attached only after every row and button is in place, just before
        // build().
        setListener(ActivityHelper(this, 18))

        // Throws if build() yields something other than a TorteToFragment.
        return build() as TorteToFragment
    }
    /**
     * The two flags are stored on the fragment and also decide which optional fields show: the
     * residential area field follows isResidentialAreaOptional, and the door number field needs
     * isHouseNumberOptional.
     */
    fun createUserDataAddressFragment(
        ctx: Context,
        isResidentialAreaOptional: Boolean,
        isHouseNumberOptional: Boolean
    ): BillingAddressFragment {
        setFragmentId(app.list.FragmentId.FRAGMENT_M2GO_USER_DATA_ADDRESS)
        setTitle(R.string.m2go_user_data_r004_9_fragment_title)
        setContainerId(0)
        setEnabledFlag(false)
        (getFragment() as? BillingAddressFragment)?.let { fragment ->
            fragment.houseNumberOptional = isHouseNumberOptional
            // The flags are copied only when the pending fragment is a BillingAddressFragment;
            // otherwise they are skipped here, but the cast at the end of the method would then
            // throw.
            fragment.residentialAreaOptional = isResidentialAreaOptional
        }
        // Salutation is added as a spinner row through addRow rather than as an input field.
        addRow(R.layout.v_spinner_m2ui_item, R.string.m2go_user_data_r004_9_salutatio, null, false)
        // Only name1 is mandatory, with its own helper and error text; name2 to name5 carry just a
        // label.
        addInputField(
            builder = FormInputItem(R.id.m2go_user_data_004_9_name1).apply {
                labelRes = R.string.m2go_user_data_004_9_name1
                helperRes = R.string.m2go_user_data_mandatory_field
                mandatory = true
                mandatoryErrorRes = R.string.m2go_user_data_r004_9_mandatory_field
            }
        )
        addInputField(
            builder = FormInputItem(R.id.m2go_user_data_004_9_name2).apply {
                labelRes = R.string.m2go_user_data_004_9_name2
            }
        )
        addInputField(
            builder = FormInputItem(R.id.m2go_user_data_004_9_name3).apply {
                labelRes = R.string.m2go_user_data_004_9_name3
            }
        )
        addInputField(
            builder = FormInputItem(R.id.m2go_user_data_004_9_name4).apply {
                labelRes = R.string.m2go_user_data_004_9_name4
            }
        )
        addInputField(
            builder = FormInputItem(R.id.m2go_user_data_004_9_name5).apply {
                labelRes = R.string.m2go_user_data_004_9_name5
            }
        )
        // Zip and place share one row: zip takes numeric input, both are mandatory, and each has a
        // right margin of 12 and no left margin.
        addInputFields(
            InputFieldRowItem(
                FormInputItem(R.id.m2go_user_data_004_9_zip).apply {
                    labelRes = R.string.m2go_user_data_004_9_zip
                    inputType = InputType.TYPE_CLASS_NUMBER
                    helperRes = R.string.m2go_user_data_mandatory_field
                    mandatory = true
                    mandatoryErrorRes = R.string.m2go_user_data_r004_9_mandatory_field
                },
                gravity = 1,
                marginLeft = null,
                marginRight = 12
            ),
            InputFieldRowItem(
                FormInputItem(R.id.m2go_user_data_004_9_place).apply {
                    labelRes = R.string.m2go_user_data_004_9_place
                    helperRes = R.string.m2go_user_data_mandatory_field
                    mandatory = true
                    mandatoryErrorRes = R.string.m2go_user_data_r004_9_mandatory_field
                },
                gravity = 2,
                marginLeft = null,
                marginRight = 12
            )
        )
        addInputField(
            builder = FormInputItem(R.id.m2go_user_data_004_9_district).apply {
                labelRes = R.string.m2go_user_data_004_9_district
                // Visibility is read from the session's address field config once, when this form
                // is built.
                visible = (kotlin.jvm.internal.x_2.p() as ApplicationImpl).getCustomerSessionManager().addressFieldConfig.districtEnabled
            }
        )
        // Street and house number are only required while the post box is empty
        addInputField(
            builder = FormInputItem(R.id.m2go_user_data_004_9_street).apply {
                labelRes = R.string.m2go_user_data_004_9_street
                // Here the requirement is a rule, not mandatory = true: PostBoxValidator (kind 0
                // here, kind 1 for the house number) decides when it applies, and it reports the
                // mandatory error with ERROR severity.
                requiredRules = mutableListOf(
                    InputRule(
                        PostBoxValidator(this@M2GoEditFragmentFactory, 0),
                        Severity.ERROR,
                        UiUtils.toDisplayString(R.string.m2go_user_data_r004_9_mandatory_field)
                    )
                )
                helperRes = R.string.m2go_user_data_r004_8_mandatory_field_if_postbox_empty
            }
        )
        addInputField(
            builder = FormInputItem(R.id.m2go_user_data_004_9_house_number).apply {
                labelRes = R.string.m2go_user_data_004_9_house_number
                requiredRules = mutableListOf(
                    InputRule(
                        PostBoxValidator(this@M2GoEditFragmentFactory, 1),
                        Severity.ERROR,
                        UiUtils.toDisplayString(R.string.m2go_user_data_r004_9_mandatory_field)
                    )
                )
                helperRes = R.string.m2go_user_data_r004_8_mandatory_field_if_postbox_empty
            }
        )
        val additionalItem = FormInputItem(R.id.m2go_user_data_004_9_house_additional).apply {
            labelRes = R.string.m2go_user_data_004_9_additional
        }
        // Additional info and door number are placed side by side in one row.
        val zeile2Additional = InputFieldRowItem(additionalItem, 1, null, 12)
        val hausnummerTuerNummerItem =
            FormInputItem(R.id.m2go_user_data_004_9_house_door_number).apply {
                labelRes = R.string.m2go_user_data_004_9_door_number
                // Both conditions must hold: for example, with isHouseNumberOptional false the
                // door number stays hidden even when doorNumberEnabled is true.
                visible = isHouseNumberOptional && (kotlin.jvm.internal.x_2.p() as ApplicationImpl).getCustomerSessionManager().addressFieldConfig.doorNumberEnabled
            }
        val tuernummer = InputFieldRowItem(hausnummerTuerNummerItem, 1, 0, 4)
        addInputFields(zeile2Additional, tuernummer)
        addInputField(
            builder = FormInputItem(R.id.m2go_user_data_004_9_residential_area).apply {
                labelRes = R.string.m2go_user_data_004_9_residential_area
                // Shown only when the caller passed isResidentialAreaOptional as true.
                visible = isResidentialAreaOptional
            }
        )
        addInputField(
            builder = FormInputItem(R.id.m2go_user_data_004_9_post_box).apply {
                labelRes = R.string.m2go_user_data_004_9_post_box
                visible = true
                // The post box field comes last and shows the Done action on the keyboard;
                // pressing it runs MultiTaskLambda kind 24 through onDone.
                imeOptions = EditorInfo.IME_ACTION_DONE
                onDone = MultiTaskLambda(this@M2GoEditFragmentFactory, 24)::invoke
            }
        )

        setListener(ActivityHelper(this, 23))

        // Throws ClassCastException if the built fragment is not a BillingAddressFragment.
        return build() as BillingAddressFragment
    }
}
