/*
 * Reads a field by name, searching the object's class and then its superclasses. The result is
 * empty when no class in the chain declares the field.
 */
package pridetix.utils;

import java.lang.reflect.Field;
import java.util.Optional;

public class ReflectionUtils
{
    public static Optional<Object> getField(Object target, String fieldName) throws IllegalAccessException
    {
        for (Class<?> type = target.getClass(); type != null; type = type.getSuperclass())
        {
            try
            {
                Field field = type.getDeclaredField(fieldName);
                field.setAccessible(true);
                return Optional.ofNullable(field.get(target));
            }
            catch (NoSuchFieldException e)
            {
                // Declared higher up, if anywhere
            }
        }
        return Optional.empty();
    }
}
