/*
 * Converts contract responses delivered as nested PropertyMap trees into Contract objects, and
 * holds observable contract and filter state. buildContracts handles each contract item in turn.
 * It picks the price entry whose validity window covers the current time and flattens the
 * contract's fields into AdditionalData through the recursive flattenProperties. It then overrides
 * consumption and annual amount with any AnnualVariables stored in changesById under the
 * contract_id, and chooses basic prices from the price tier that matches the annual consumption.
 * The contracts subject holds the latest list, which observeContract maps on every emission, and
 * filterState holds the current ContractFilter.
 */
package app.contracts

import app.contract.AdditionalData
import app.contract.Contract
import app.contract.ContractAgreement
import app.contract.ContractFilter
import app.contracts3.AnnualVariables
import app.contracts3.ContractValueMapper
import app.list.DateFormats.Companion.getDateFormat
import app.meter2.EnergyType
import app.factories.getApplicationBase
import kotlin.jvm.internal.getFieldValue
import kotlin.jvm.internal.getNestedPropertyText
import kotlin.jvm.internal.getPropertyText
import kotlin.jvm.internal.getValue
import kotlin.jvm.internal.isHiddenField
import kotlin.jvm.internal.parseGermanDoubleOrZero
import app.list.DateFormats
import app.list.FilterStore
import app.mapping.ValueToTextMapper
import app.meter4.MapFunction
import app.prefs.UiUtils
import at.lansarix.android.app.ApplicationImpl
import at.lansarix.android.m2go.network.entities.generic.PropertyMap
import de.daldetra.android.meinsws.master.R
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import java.text.ParseException
import java.util.Date
import kotlin.math.roundToInt
import registration.CustomerNumberLambda

/**
 * The repository for contract data.
 */
class ContractRepository : FilterStore {
    companion object {
        /**
         * Updates the given list of additional data to include the given annual consumption and costs.
         *
         * @param additionalData The list of additional to update
         * @param annualVariables The annual variables to apply to
         */
        fun applyConsumption(
            additionalData: MutableList<AdditionalData>,
            annualVariables: AnnualVariables
        ) {
            // When consumptionNt is present, consumption is treated as the HT share. For example,
            // consumption 2999.6 and consumptionNt 1000.2 write annual_consumption "4000" (the sum
            // 3999.8 rounded once), annual_consumption_ht "3000" and annual_consumption_nt "1000".
            val consumption = annualVariables.consumption
            val consumptionNt = annualVariables.consumptionNt

            if (consumptionNt != null) {
                // Only the first entry with the key is replaced, and it keeps its position in the
                // list. A missing key is skipped, never added, so callers see overrides only for
                // fields the response already carried.
                var index = additionalData.indexOfFirst { data -> data.key == "annual_consumption" }
                if (index >= 0) {
                    additionalData[index] = additionalData[index].withValue(
                        (consumptionNt + consumption).roundToInt().toString()
                    )
                }

                index = additionalData.indexOfFirst { data -> data.key == "annual_consumption_ht" }
                if (index >= 0) {
                    additionalData[index] = additionalData[index].withValue(
                        consumption.roundToInt().toString()
                    )
                }

                index = additionalData.indexOfFirst { data -> data.key == "annual_consumption_nt" }
                if (index >= 0) {
                    additionalData[index] = additionalData[index].withValue(
                        consumptionNt.roundToInt().toString()
                    )
                }
            } else {
                // Without an NT value only the total is rewritten; any annual_consumption_ht or
                // annual_consumption_nt entries keep the values from the response.
                val index = additionalData.indexOfFirst { data -> data.key == "annual_consumption" }

                if (index >= 0) {
                    additionalData[index] = additionalData[index].withValue(consumption.roundToInt().toString())
                }
            }

            val index = additionalData.indexOfFirst { data -> data.key == "annual_amount" }
            val priceFormatted = annualVariables.priceFormatted

            // A null priceFormatted leaves the annual_amount from the response in place rather
            // than clearing it.
            if (index >= 0 && priceFormatted != null) {
                additionalData[index] = additionalData[index].withValue(priceFormatted)
            }
        }

        /**
         * Extracts all properties from the given web service property map.
         *
         * @param map The property map to process
         * @param expandLists If true entries of lists ([ArrayList]) will be expanded
         * @param returnFirst If true only the first entry of a list will be expanded
         * @param select The optional list of additional fields to process
         * @param parentKey The key of the map containing this map
         * @param returnNested If true nested values are added in place, otherwise after the direct values
         * @return A list of additional data items
         */
        private fun flattenProperties(
            repository: ContractRepository,
            map: PropertyMap,
            expandLists: Boolean = false,
            returnFirst: Boolean = false,
            select: List<String>? = null,
            parentKey: String? = null,
            returnNested: Boolean = true
        ): ArrayList<AdditionalData> {
            // Direct string fields go into responseList. When returnNested is false, results from
            // sub-maps and lists collect in nested and are appended after the loop. Every
            // recursive call passes returnNested = true and no select, so ordering and selection
            // take effect only at the top level of the call. Each call also passes the current key
            // as parentKey.
            val responseList: ArrayList<AdditionalData> = ArrayList()
            val nested = ArrayList<AdditionalData>()

            for (key in map.keys) {
                // Values other than String, PropertyMap and ArrayList are skipped entirely.
                when (val obj = map.values[key]) {
                    is String -> {
                        // A string field is emitted only when isHiddenField accepts the key or the
                        // key is in select, and when getValue also yields a non-null property,
                        // which becomes the first AdditionalData argument alongside the value and
                        // the key.
                        if (isHiddenField(repository, key) || select?.contains(key) == true) {
                            val property = getValue(repository, key)
                            if (property != null) {
                                var value = map.values[key]?.toString()
                                // The literal texts "true" and "false" are swapped for localized
                                // display strings before the entry is stored. Blank values are
                                // dropped by the check that follows.
                                if (value == "false") {
                                    value = UiUtils.toDisplayString(R.string.m2go_contracts_false_value)
                                } else if (value == "true") {
                                    value = UiUtils.toDisplayString(R.string.m2go_contracts_true_value)
                                }

                                if (value != null && !value.isBlank()) {
                                    responseList.add(AdditionalData(property, value, key))
                                }
                            }
                        }
                    }

                    is PropertyMap -> {
                        // Both branches recurse the same way; the only difference is whether the
                        // sub-map's fields land in place or after all direct fields of this map.
                        if (returnNested) {
                            responseList.addAll(
                                flattenProperties(
                                    repository,
                                    obj,
                                    expandLists,
                                    returnFirst,
                                    parentKey = key,
                                    returnNested = true
                                )
                            )
                        } else {
                            nested.addAll(
                                flattenProperties(
                                    repository,
                                    obj,
                                    expandLists,
                                    returnFirst,
                                    parentKey = key,
                                    returnNested = true
                                )
                            )
                        }
                    }

                    is ArrayList<*> -> {
                        // With expandLists false, list values contribute nothing at all.
                        if (expandLists) {
                            // parentKey equals "contract_price" when this map is the
                            // contract_price map itself, so its "item" list is reduced to a single
                            // price entry regardless of returnFirst. Each element is cast to
                            // PropertyMap for the isValid check.
                            if (parentKey == "contract_price") {
                                // The last currently valid price entry, otherwise the first one
                                val contractPriceEntry =
                                    obj.lastOrNull { map -> isValid(map as PropertyMap) } ?: obj.firstOrNull()

                                if (contractPriceEntry != null) {
                                    if (returnNested) {
                                        responseList.addAll(
                                            flattenProperties(
                                                repository,
                                                contractPriceEntry as PropertyMap,
                                                expandLists,
                                                returnFirst,
                                                parentKey = key,
                                                returnNested = true
                                            )
                                        )
                                    } else {
                                        nested.addAll(
                                            flattenProperties(
                                                repository,
                                                contractPriceEntry as PropertyMap,
                                                expandLists,
                                                returnFirst,
                                                parentKey = key,
                                                returnNested = true
                                            )
                                        )
                                    }
                                }
                            } else {
                                // An empty list yields no entries, because firstOrNull returns
                                // null and the block is skipped.
                                if (returnFirst) {
                                    val first = obj.firstOrNull() as PropertyMap?
                                    if (first != null) {
                                        if (returnNested) {
                                            responseList.addAll(
                                                flattenProperties(
                                                    repository,
                                                    first,
                                                    expandLists,
                                                    returnFirst,
                                                    parentKey = key,
                                                    returnNested = true
                                                )
                                            )
                                        } else {
                                            nested.addAll(
                                                flattenProperties(
                                                    repository,
                                                    first,
                                                    expandLists,
                                                    returnFirst,
                                                    parentKey = key,
                                                    returnNested = true
                                                )
                                            )
                                        }
                                    }
                                } else {
                                    // Every element is flattened in order, so the same key can
                                    // appear several times. buildContracts later keeps only the
                                    // first occurrence of each key.
                                    for (o in (obj as ArrayList<PropertyMap>)) {
                                        if (returnNested) {
                                            responseList.addAll(
                                                flattenProperties(
                                                    repository,
                                                    o,
                                                    expandLists,
                                                    returnFirst,
                                                    parentKey = key,
                                                    returnNested = true
                                                )
                                            )
                                        } else {
                                            nested.addAll(
                                                flattenProperties(
                                                    repository,
                                                    o,
                                                    expandLists,
                                                    returnFirst,
                                                    parentKey = key,
                                                    returnNested = true
                                                )
                                            )
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // Example: for a contract with fields a, b and a sub-map holding c, returnNested =
            // false gives [a, b, c] even if the sub-map key comes before b in the map.
            if (!returnNested) {
                responseList.addAll(nested)
            }

            return responseList
        }

        /**
         * Checks if the current time lies between the valid from and valid until dates of this `map`.
         *
         * @param map The map to check
         * @return `true` if this `map` is currently valid, otherwise `false`
         */
        fun isValid(
            map: PropertyMap
        ): Boolean {
            // Any failure, including a missing or unparsable valid_until, is caught and turns into
            // null, which isValid then treats as an open end.
            val expiry = try {
                val settingsRepository = (getApplicationBase() as ApplicationImpl).getDateFormats()
                DateFormats.getDefault().parse(
                    getPropertyText(map, "valid_until", true)
                )
            } catch (ignored: Throwable) {
                null
            }
            val start = try {
                val settingsRepository = (getApplicationBase() as ApplicationImpl).getDateFormats()
                DateFormats.getDefault().parse(
                    getPropertyText(map, "valid_from", true)
                )
            } catch (ignored: Throwable) {
                null
            }
            // Example: valid_from yesterday and no valid_until gives true, while valid_from equal
            // to the current millisecond gives false.
            val now = Date()

            // Both bounds are exclusive. A missing or unparsable valid_until leaves the entry
            // open-ended. A missing or unparsable valid_from falls back to Long.MIN_VALUE, so
            // such an entry has no start bound.
            return now.time > (start?.time ?: Long.MIN_VALUE) && now.time < (expiry?.time ?: Long.MAX_VALUE)
        }
    }

    //region Property
    val changesById: HashMap<String, AnnualVariables> = HashMap()
    //endregion

    //region Property
    val contracts = BehaviorSubject.createDefault<List<Contract>>(emptyList())
    //endregion

    //region Property
    override val valuesById: HashMap<String, Any> = hashMapOf()
    //endregion

    //region Property
    override val fieldNames: List<String> = listOf(
        "filename",
        "description",
        "url",
        "required"
    )
    //endregion

    //region Property
    val filterState: BehaviorSubject<ContractFilter> = BehaviorSubject.createDefault(ContractFilter(false))
    //endregion

    //region Property
    val ignoredCodes: List<String> = listOf(
        "171"
    )
    //endregion

    override fun lookupValue(
        key: String
    ): String {
        // The lookup for the FilterStore contract is delegated to getFieldValue with this
        // repository as context.
        return getFieldValue(this, key)
    }

    /**
     * Observes the contract with the given contract number.
     *
     * @param contractNumber The contract number to look for.
     * @return An `Observable` emitting that contract of each contract list.
     */
    fun observeContract(
        contractNumber: String
    ): Observable<Contract> {
        // Because contracts is a BehaviorSubject, a new subscriber first gets the mapping of the
        // current list, which is the empty default until a list is pushed, and then one mapping
        // per later emission. The matching itself is done by the two wrapper objects.
        val mapper = CustomerNumberLambda(contractNumber, 5)

        return contracts.map(MapFunction(8, mapper))
    }

    /**
     * Parses a date value from a given [PropertyMap] based on the provided key.
     *
     * @param propertyMap The [PropertyMap] containing the date value.
     * @param dateField The key within the [PropertyMap] associated with the date value.
     * @return A [Date] object representing the parsed date, or `null` if the value is blank.
     */
    @Throws(ParseException::class)
    fun parseDate(
        propertyMap: PropertyMap,
        dateField: String
    ): Date? {
        // A blank value yields null. A non-blank value that fails to parse throws ParseException,
        // and buildContracts does not catch it, so one bad date field stops the whole build.
        val value = getString(propertyMap, dateField)

        if (value.isBlank()) {
            return null
        }

        val settingsRepository = (getApplicationBase() as ApplicationImpl).getDateFormats()

        return DateFormats.getDefault().parse(value)
    }

    /**
     * Retrieves a string from a given [PropertyMap] based on the provided key.
     *
     * @param map The [PropertyMap] containing the string value.
     * @param key The key within the [PropertyMap] associated with the string value.
     * @return The string value associated with the key.
     */
    fun getString(map: PropertyMap, key: String, disable: Boolean = true): String {
        // disable defaults to true. buildContracts passes false only for is_active.
        return getPropertyText(map, key, disable)
    }

    /**
     * Retrieves a [Double] value from a given [PropertyMap] based on the provided key.
     *
     * @param propertyMap The [PropertyMap] containing the numerical value.
     * @param s The key within the [PropertyMap] associated with the numerical value.
     * @return A [Double] representing the numerical value, or `null` if the value cannot be parsed.
     */
    fun getDouble(propertyMap: PropertyMap, s: String): Double? {
        return getNestedPropertyText(propertyMap, s, ContractValueMapper(this, 1))?.replace(",", ".")?.toDoubleOrNull()
    }

    /**
     * Retrieves a nullable string from a given [PropertyMap] based on the provided key.
     *
     * @param map The [PropertyMap] containing the numerical or string value.
     * @param key The key within the [PropertyMap] associated with the value.
     * @param mapper A mapping function to process or convert the retrieved value.
     * @return A nullable string, or `null` if the value cannot be parsed.
     */
    private fun getStringOrNull(map: PropertyMap, key: String, mapper: ValueToTextMapper?): String? {
        // The mapper is passed straight through. Callers pass null for plain text fields and a
        // ContractValueMapper for amounts.
        return getNestedPropertyText(map, key, mapper)
    }

    //region Functions
    fun buildContracts(
        customerNumber: String,
        addressId: String?,
        contracts: PropertyMap,
        detailed: Boolean
    ): ArrayList<Contract> {
        // Results follow the order of the response items, with one Contract per item.
        val results = ArrayList<Contract>()
        // "item" may be a list or a single map. A single map is wrapped into a one-element list,
        // and anything else produces an empty result.
        val items = contracts["item"] as? ArrayList<PropertyMap> ?: (contracts["item"] as? PropertyMap)?.let { arrayListOf(it) }

        if (items != null) {
            for (contract in items) {
                // A list of price entries is reduced to the first entry whose range contains now,
                // with a missing bound defaulting to now. If no entry matches, priceMap is null.
                // flattenProperties uses isValid and prefers the last valid entry, so the two can
                // select different entries.
                val priceMap = if (
                    contract.keys.contains("contract_price") &&
                    contract["contract_price"] is PropertyMap &&
                    (contract["contract_price"] as PropertyMap).keys.contains("item") &&
                    (contract["contract_price"] as PropertyMap)["item"] is ArrayList<*>
                ) {
                    (contract["contract_price"] as PropertyMap).let { propertyMap ->
                        (propertyMap["item"] as ArrayList<PropertyMap>).find { map ->
                            val now = Date()
                            // The date format is fetched again for each price entry the search
                            // visits.
                            val format = getDateFormat(getApplicationBase() as ApplicationImpl)
                            val from = (map["valid_from"] as? String)?.let { value -> format.parse(value) } ?: now
                            val until = (map["valid_until"] as? String)?.let { value -> format.parse(value) } ?: now

                            UiUtils.isDateInRange(now, from, until)
                        }
                    }
                } else if (
                    contract.keys.contains("contract_price") &&
                    contract["contract_price"] is PropertyMap &&
                    (contract["contract_price"] as PropertyMap).keys.contains("item") &&
                    (contract["contract_price"] as PropertyMap)["item"] is PropertyMap
                ) {
                    (contract["contract_price"] as PropertyMap)["item"] as PropertyMap
                } else {
                    null
                }

                // price_variables.item is normalized the same way as the contract items: a list
                // stays, a single map is wrapped, and anything else gives null.
                val priceVariables = priceMap?.let { itPriceMap ->
                    (itPriceMap["price_variables"] as? PropertyMap)?.let {itItemMap ->
                        (itItemMap["item"] as? ArrayList<PropertyMap>) ?: (itItemMap["item"] as? PropertyMap)?.let { priceMap ->
                            arrayListOf(priceMap)
                        }
                    }
                }
                // Only two or more tiers count as price variables. A single tier yields no
                // priceVariableData, yet it is still used below to fill the basic prices.
                val hasPriceVariables = priceVariables?.let { itPriceVariables ->
                    itPriceVariables.size > 1
                } ?: false
                // toBooleanStrictOrNull accepts only exact "true" or "false", so any other text,
                // or a missing value, means not HT/NT.
                val isHTNT = getPropertyText(contract, "is_htnt", false)?.toBooleanStrictOrNull() ?: false
                // Top-level fields come first and nested ones after, so distinctBy, which keeps
                // the first occurrence, lets a direct field win over a nested field with the same
                // key.
                val additionalData = flattenProperties(
                    this,
                    contract,
                    expandLists = true,
                    returnFirst = true,
                    returnNested = false
                ).toMutableList().distinctBy { data -> data.key }.toMutableList()
                // Each tier is flattened with a select list of quantity bounds plus either the
                // HT/NT or the single basic price fields. Because recursion drops select, it
                // applies only to the tier's direct fields.
                val priceVariableData = if (hasPriceVariables) {
                    priceVariables?.map { map ->
                        flattenProperties(
                            this,
                            map,
                            returnNested = true,
                            select = arrayListOf(
                                "quantity_from",
                                "quantity_to"
                            ).also { list ->
                                if (isHTNT) {
                                    list.addAll(
                                        listOf(
                                            "price_basic_ht_gross",
                                            "price_basic_nt_gross",
                                            "price_basic_ht_net",
                                            "price_basic_nt_net"
                                        )
                                    )
                                } else {
                                    list.add("price_basic_gross")
                                    list.add("price_basic_net")
                                }
                            }
                        )
                    }
                } else {
                    null
                }
                // contract_id serves both as the key into changesById and as the first Contract
                // argument.
                val customerNumberText = getString(contract, "contract_id")
                val annualVariables = if (changesById.containsKey(customerNumberText)) {
                    changesById[customerNumberText]
                } else {
                    null
                }

                // The overrides are written into additionalData so that the detail entries match
                // the consumption and price values used below.
                annualVariables?.let { variables ->
                    applyConsumption(additionalData, variables)
                }

                // The sum, or the plain consumption without an NT value, is rounded before use.
                // For example, 1234.6 becomes 1235.0. Without stored variables the value comes
                // from the response.
                val annualConsumption = annualVariables?.let { variables ->
                    val consumption = if (variables.consumptionNt != null) {
                        variables.consumption + variables.consumptionNt!!
                    } else {
                        variables.consumption
                    }
                    consumption.roundToInt().toString().toDouble()
                } ?: getDouble(contract, "contract_price.item.annual_consumption")
                // With stored variables the HT value is always their consumption, even when no NT
                // value exists, and the response is consulted only when nothing is stored.
                val annualConsumptionHT = annualVariables?.consumption?.roundToInt()?.toString()?.toDouble() ?: getDouble(contract, "contract_price.item.annual_consumption_ht")
                // If stored variables lack an NT value, the NT figure falls back to the response
                // value.
                val annualConsumptionNT = annualVariables?.consumptionNt?.roundToInt()?.toString()?.toDouble() ?: getDouble(contract, "contract_price.item.annual_consumption_nt")
                // A stored formatted price takes precedence over the annual_amount in the
                // response.
                val annualPrice = annualVariables?.priceFormatted ?: getStringOrNull(contract, "contract_price.item.annual_amount", ContractValueMapper(this, 2))
                // Tier prices are filled only when tiers exist and a consumption is known.
                // Otherwise all three values are empty strings.
                val pricesFilled = if (!priceVariables.isNullOrEmpty() && annualConsumption != null) {
                    when (priceVariables.size) {
                        1 -> {
                            // A single tier is used whatever the consumption is.
                            priceVariables[0]
                        }

                        else -> {
                            // The first tier with from ≤ consumption ≤ to wins, with both bounds
                            // inclusive. A missing bound prints as "null" and, like "NULL" or
                            // "false", is replaced by "0" before parsing. With tiers 0–2000 and
                            // 2000–10000, a consumption of 2000 matches the first tier and 3500
                            // matches the second.
                            priceVariables.find {map ->
                                val from = map["quantity_from"].toString().let { value ->
                                    if (value == "NULL" || value == "null" || value == "false") {
                                        "0"
                                    } else {
                                        value
                                    }
                                }
                                val to = map["quantity_to"].toString().let { value ->
                                    if (value == "NULL" || value == "null" || value == "false") {
                                        "0"
                                    } else {
                                        value
                                    }
                                }

                                return@find annualConsumption >= parseGermanDoubleOrZero(from) && annualConsumption <= parseGermanDoubleOrZero(to)
                            }
                        }
                    }?.let {
                        // The triple holds the HT basic price, the NT basic price (empty without
                        // HT/NT) and the monthly rate. Fields missing from a matched tier give
                        // null rather than "", and no matching tier gives three empty strings.
                        return@let if (isHTNT) {
                            Triple(
                                it["price_basic_ht_gross"]?.toString(),
                                it["price_basic_nt_gross"]?.toString(),
                                it["rate_monthly_gross"]?.toString()
                            )
                        } else {
                            Triple(
                                it["price_basic_gross"]?.toString(),
                                "",
                                it["rate_monthly_gross"]?.toString()
                            )
                        }
                    } ?: Triple("", "", "")
                } else {
                    Triple("", "", "")
                }

                val name = getString(contract, "contract_name")
                // An explicit addressId argument takes precedence over the location id in the
                // response. Empty text is used when neither exists.
                var relationId = addressId ?: getStringOrNull(contract, "relation.location.location_id", null) ?: ""
                val energyType = EnergyType.fromId(getString(contract, "energy_type"))
                // For HT/NT contracts the main consumption is the HT share and the second is the
                // NT share. Otherwise the total is used and there is no second value.
                val consumption = if (!isHTNT) {
                    annualConsumption
                } else {
                    annualConsumptionHT
                }
                val secondConsumption = if (!isHTNT) {
                    null
                } else {
                    annualConsumptionNT
                }
                // As with is_htnt, only an exact "true" enables the change option.
                val isChangeAvailable = getPropertyText(contract, "contract_change_available", false)?.toBooleanStrictOrNull() ?: false
                val externalReference = getString(contract, "contract_number_complete")
                val meterId = getStringOrNull(contract, "meter_number", null)
                val advancePayment = getStringOrNull(contract, "contract_price.item.advance_payment_gross", ContractValueMapper(this, 2))
                // A location_name wins. Otherwise all of street, number, zip and city must be
                // non-empty, and the extra part is appended directly after the number. For
                // example, street S, number 12, extra a, zip 1000 and city C give "S 12a,\n1000
                // C". If any required part is missing the result is "".
                val locationDescription = getStringOrNull(contract, "relation.location.location_name", null) ?: getStringOrNull(contract, "relation.location.street", null).let { street ->
                    val houseNumber = getStringOrNull(contract, "relation.location.street_number", null)
                    val houseNumberExtra = getStringOrNull(contract, "relation.location.street_number_ext", null)
                    val zipCode = getStringOrNull(contract, "relation.location.zip", null)
                    val city = getStringOrNull(contract, "relation.location.city", null)

                    if (
                        street.isNullOrEmpty() || houseNumber.isNullOrEmpty() ||
                        zipCode.isNullOrEmpty() || city.isNullOrEmpty()
                    ) {
                        ""
                    } else {
                        "$street $houseNumber${houseNumberExtra ?: ""},\n$zipCode $city"
                    }
                }
                // contract_change_date is used only when date_start is blank. Unparsable dates in
                // either field throw.
                val validFrom = parseDate(contract, "date_start") ?: parseDate(contract, "contract_change_date")
                // Anything other than exact "true" or "false" yields null, so the contract keeps
                // an unknown activity state instead of defaulting to inactive.
                val isActive = getString(contract, "is_active", false).let { value ->
                    when(value) {
                        "true" -> {
                            true
                        }

                        "false" -> {
                            false
                        }

                        else -> {
                            null
                        }
                    }
                }
                // A blank termination date means no end date.
                val validUntil = parseDate(contract, dateField = "date_termination_at")
                val differenceAmountRaw = getDouble(contract, "difference_amount_raw")
                val differenceAmount = getStringOrNull(contract, "difference_amount", null)
                val isUpgraded = getPropertyText(contract, "is_powersales", false)?.toBooleanStrictOrNull() ?: false
                // documents.item is normalized like other item lists. Fields are read through
                // string templates, so a missing filename, description or url becomes the text
                // "null". required is true only for an exact "true", and every agreement gets the
                // same mandatory label and error text.
                val agreements = (contract["documents"] as? PropertyMap)?.let {
                    (it["item"] as? ArrayList<PropertyMap>) ?: (it["item"] as? PropertyMap)?.let { itPropertyMap ->
                        arrayListOf(itPropertyMap)
                    }
                }?.map { agreement ->
                    ContractAgreement(
                        "${agreement["filename"]}",
                        "${agreement["description"]}",
                        UiUtils.toDisplayString(R.string.m2go_contracts_r006_3_agreements_mandatory),
                        "${agreement["url"]}",
                        UiUtils.toDisplayString(R.string.m2go_contracts_r006_3_agreements_mandatory_error),
                        "${agreement["required"]}".toBooleanStrictOrNull() ?: false
                    )
                } ?: listOf()
                // The rule_id text is passed on unchanged as the contract profile.
                val contractProfile = getString(contract, "rule_id")
                // A contract counts as annual exactly when changesById held variables for its
                // contract_id.
                val isAnnual = annualVariables != null
                // The duration is read only for detailed builds and is null otherwise.
                val duration = if (detailed) {
                    getString(contract, "contract_duration")
                } else {
                    null
                }

                // Add the contract to the result list
                results.add(
                    Contract(
                        customerNumberText, customerNumber, relationId, name, energyType, consumption, secondConsumption, null,
                        isChangeAvailable, externalReference, meterId, annualPrice, isAnnual,
                        pricesFilled.first, pricesFilled.second, pricesFilled.third,
                        advancePayment, locationDescription, validFrom, validUntil, isActive, additionalData, differenceAmountRaw,
                        differenceAmount, isHTNT, isUpgraded, agreements, priceVariableData, contractProfile, duration
                    )
                )
            }
        }

        // The returned list is new on every call. It is not pushed into the contracts subject
        // here.
        return results
    }
    //endregion
}
