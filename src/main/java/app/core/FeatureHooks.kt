package app.core

/** SessionController's name for the module hooks of ModuleListener. */
typealias FeatureHooks = ModuleListener
