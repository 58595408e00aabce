package c.b.c.w;

import com.google.gson.internal.$Gson$Types;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class a<T>
{
  public final Type b;
  public final Class<? super T> a_4;
  public final int c_4;

  public a()
  {
    Type superclass = getClass().getGenericSuperclass();
    if (superclass instanceof Class)
      throw new RuntimeException("Missing type parameter.");

    this.b = $Gson$Types.canonicalize(((ParameterizedType) superclass).getActualTypeArguments()[0]);
    this.a_4 = (Class<? super T>) $Gson$Types.getRawType(this.b);
    this.c_4 = this.b.hashCode();
  }

  @Override
  public final boolean equals(Object o) {
    return ((o instanceof a)) && ($Gson$Types.equals(this.b, ((a)o).b));
  }

  @Override
  public final int hashCode() {
    return this.c_4;
  }

  @Override
  public final String toString() {
    return $Gson$Types.typeToString(this.b);
  }

  public a(Type type)
  {
    if (type == null)
      throw null;

    this.b = $Gson$Types.canonicalize(type);
    this.a_4 = (Class<? super T>) $Gson$Types.getRawType(this.b);
    this.c_4 = this.b.hashCode();
  }
}
