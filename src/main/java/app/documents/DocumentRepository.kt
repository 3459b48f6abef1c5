package app.documents

/**
 * What the provider factory builds for the application's session service lazy. The application
 * only creates that lazy and never reads its value, so nothing calls a member of this class.
 */
class DocumentRepository
