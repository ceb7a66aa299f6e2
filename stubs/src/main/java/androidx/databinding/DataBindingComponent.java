/*
 * Stand-in for the data binding runtime's DataBindingComponent (androidx.databinding, generated
 * by the Android build and not served on Maven Central): the component a binding is made with.
 */
package androidx.databinding;

public interface DataBindingComponent {
}
