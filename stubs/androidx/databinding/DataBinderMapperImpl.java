// The data binding compiler generates this class into each app: DataBindingUtil loads it by this
// name and it hands the app's layouts to the app's own mapper. Written here because this build has
// no data binding compiler.
package androidx.databinding;

public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.belreria.ae.DataBinderMapperImpl());
    }
}
