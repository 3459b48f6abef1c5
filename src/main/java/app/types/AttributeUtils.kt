@file:JvmName("AttributeUtils")

package app.types

import app.descriptors.TypeParameterRef
import app.typemodel.ClassifierBase

/**
 * Creates [TypeAttributes] for this [ClassifierBase], holding [typeParameter]
 * as a one-element set if it is given.
 */
public fun ClassifierBase.toAttributes(
        isRaw: Boolean = false,
        markFlexible: Boolean = false,
        typeParameter: TypeParameterRef? = null
): TypeAttributes =
        TypeAttributes(
                typeParameter = typeParameter?.let { setOf(typeParameter) },
                containingClassifier = this,
                markFlexible = markFlexible,
                isRaw = isRaw,
        )
