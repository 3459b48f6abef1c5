/*
 * Lists the invoice columns, each pairing a string resource for its default label with a mapKey
 * and a display flag that defaults to true.
 */
package invoices

import app.list.PropertyField
import de.daldetra.android.meinsws.master.R

enum class InvoiceColumn(
  val defaultText: Int,
  val mapKey: String,
  val shouldBeDisplayed: Boolean = true,
) : PropertyField {
  BILL_NUMBER(
      R.string.m2go_invoices_r005_bill_number,
      "bill_number"
  ),
  OPEN_AMOUNT(R.string.m2go_invoices_r005_open_amount, "open_amount"),
  PRICE_NET(R.string.m2go_invoices_r005_price_net, "price_net"),
  /**
   * BILL_DATE uses the due-date key "bill_due_date", and DURATION_TO uses "duration_until".
   */
  BILL_DATE(R.string.m2go_invoices_r005_bill_date, "bill_due_date"),
  PRICE_GROSS(R.string.m2go_invoices_r005_price_gross, "price_gross"),
  DURATION_FROM(R.string.m2go_invoices_r005_duration_from, "duration_from"),
  DURATION_TO(R.string.m2go_invoices_r005_duration_to, "duration_until"),
  BILL_CLASS_NAME(R.string.m2go_invoices_r005_class_name, "bill_class"),
  /**
   * PAYMENT_TYPE has no label resource (0), while GAS, ELECTRICITY and WATER have an empty mapKey.
   */
  PAYMENT_TYPE(0, "payment_type"),
  DOWNLOAD_URL(R.string.m2go_invoices_r005_download_url, "download_url", false),
  GAS(R.string.m2go_invoices_r005_gas, ""),
  ELECTRICITY(R.string.m2go_invoices_r005_electricity, ""),
  WATER(R.string.m2go_invoices_r005_watter, ""),
  IS_OPEN(R.string.m2go_invoices_r005_is_open, "is_open", false),
  LOCATION_ID(R.string.m2go_invoices_r005_location_id, "location_id", false)
}
