package androidx.databinding;

/**
 * The app's binding component, as the data-binding compiler generates it: one getter per class
 * whose binding adapters are instance methods. All of this app's adapters are static, so it has none.
 */
public interface DataBindingComponent {
}
