// Stand-in for the data binding runtime's binding base class (databinding-runtime is not served by
// Maven Central); the app's mappers create no bindings, so it has no members.
package androidx.databinding;

public abstract class ViewDataBinding
{
}
