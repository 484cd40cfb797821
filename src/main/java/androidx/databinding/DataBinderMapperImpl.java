package androidx.databinding;

/**
 * The mapper the data-binding runtime looks up: it merges the app's mapper (and, through it, the
 * libraries' mappers).
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new com.fensator.virtualdisplay.DataBinderMapperImpl());
  }
}
