package app.customer

/** Which optional fields the billing address form shows. */
data class AddressFieldConfig(
	var districtEnabled: Boolean,
	var doorNumberEnabled: Boolean
)
