// Stand-in for the interface that the data-binding compiler generates into each app (the
// first-commit binding classes were generated with it). This app's binding adapters are all
// static, so the generated interface has no members.
package androidx.databinding;

public interface DataBindingComponent {
}
