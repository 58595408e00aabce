package c.b.c.w;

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

    this.b = c.b.c.v.a.a(((ParameterizedType) superclass).getActualTypeArguments()[0]);
    this.a_4 = (Class<? super T>) c.b.c.v.a.e(this.b);
    this.c_4 = this.b.hashCode();
  }

  @Override
  public final boolean equals(Object o) {
    return ((o instanceof a)) && (c.b.c.v.a.c(this.b, ((a)o).b));
  }

  @Override
  public final int hashCode() {
    return this.c_4;
  }

  @Override
  public final String toString() {
    return c.b.c.v.a.i(this.b);
  }

  public a(Type type)
  {
    if (type == null)
      throw null;

    this.b = c.b.c.v.a.a(type);
    this.a_4 = (Class<? super T>) c.b.c.v.a.e(this.b);
    this.c_4 = this.b.hashCode();
  }
}
