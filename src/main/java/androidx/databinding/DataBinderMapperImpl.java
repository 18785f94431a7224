package androidx.databinding;

/**
 * The app's mapper, as the data-binding compiler generates it: DataBindingUtil creates this class
 * and it hands every layout to the TV module's mapper.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.garlavo.smartphone.ufc.android.tv.DataBinderMapperImpl());
    }
}
