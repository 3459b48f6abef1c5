package app.types

import app.descriptors.TypeParameterRef
import app.metadata.RawTypeInfo
import app.reflect.RawTypeMarker
import app.typemodel.ErasedUpperBound
import app.typemodel.TypeBounds
import kotlin.jvm.internal.Lambda

/**
 * A zero-argument function, so the bound is computed only when invoked.
 */
class ErasedUpperBoundProvider(
        /**
         * The [TypeOwner] whose eraser computes the upper bound.
         */
        private val owner: TypeOwner,
        /**
         * The [TypeParameterRef] for which the erased upper bound is being computed.
         */
        private val typeParameter: TypeParameterRef,
        /**
         * The [TypeAttributes] that are adjusted before erasing.
         */
        private val attributes: TypeAttributes,
        /**
         * Supplies the default type through its declaration descriptor.
         */
        private val bounds: TypeBounds,
        /**
         * Tells whether the type is raw.
         */
        private val rawTypeInfo: RawTypeInfo,
) : Lambda<ErasedUpperBound>(0), () -> ErasedUpperBound {
    override fun invoke(): ErasedUpperBound {
        // The eraser gets adjusted attributes: the default type is null when there is no
        // declaration descriptor, and the cast throws if rawTypeInfo is not a RawTypeMarker.
        return owner.boundEraser.getErasedUpperBound(
                typeParameter,
                attributes
                        .withDefaultType(bounds.declarationDescriptor?.defaultType)
                        .markIsRaw((rawTypeInfo as RawTypeMarker).isRaw())
        )
    }
}
