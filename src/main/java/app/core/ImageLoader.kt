package app.core

/** FeatureManager's name for the module hooks of ModuleListener. */
typealias ImageLoader = ModuleListener
