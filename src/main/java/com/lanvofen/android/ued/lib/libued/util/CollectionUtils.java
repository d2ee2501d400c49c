/*
 * Reads typed values out of maps, lists and Object arrays, and out of nested structures of them,
 * returning a caller default when a slot is null. The two-argument forms pass false, zero or null
 * to the matching three-argument form, and the nested primitive forms box that default, hand it to
 * the getObject or getObjectPrudently path walker for their container type, and unbox the result.
 * Plain getters cast whatever they find, so a value of another type throws ClassCastException and
 * a bad index throws. The Prudently variants instead check bounds and exact type first and fall
 * back to the default. No fields are kept, so calls share no state and may come in any order.
 */
package com.lanvofen.android.ued.lib.libued.util;

import java.util.List;
import java.util.Map;

/**
 * Only static methods are declared. Overloads are chosen by container type (Map, List, Object[])
 * and by whether the second argument is a single key or index or an array of them.
 */
public class CollectionUtils {
	/**
	 * 功能 : 从映射集中获取映射值
	 */
	public static boolean getBoolean(Map<?, ?> map, Object key)
	{
		// False is the default, so a missing key and a key mapped to null both read as false.
		return getBoolean(map, key, false);
	}
	
	public static byte getByte(Map<?, ?> map, Object key)
	{
		return getByte(map, key, (byte)0x0);
	}
	
	public static char getChar(Map<?, ?> map, Object key)
	{
		return getChar(map, key, (char)0x00);
	}
	
	public static short getShort(Map<?, ?> map, Object key)
	{
		return getShort(map, key, (short)0);
	}

	public static int getInt(Map<?, ?> map, Object key)
	{
		return getInt(map, key, 0);
	}

	public static long getLong(Map<?, ?> map, Object key)
	{
		return getLong(map, key, 0L);
	}
	
	public static float getFloat(Map<?, ?> map, Object key)
	{
		return getFloat(map, key, 0.0F);
	}
	
	public static double getDouble(Map<?, ?> map, Object key)
	{
		return getDouble(map, key, 0.0D);
	}
	
	public static <T> T getObject(Map<?, ?> map, Object key)
	{
		// With null as the default, a missing or null entry comes back as null. T is inferred from
		// the caller's assignment, so no type check happens on this path.
		return getObject(map, key, null);
	}
	
	public static boolean getBoolean(Map<?, ?> map, Object key, boolean defaults)
	{
		 boolean value = defaults;
		 
		 /**
		 * 功能 : 从映射集中读取该映射的值值
		 */
		Object object = map.get(key);
		 
		// Map.get returns null both for an absent key and for a key mapped to null, so both give
		// defaults. A non-null value of another type, such as a String under a boolean read,
		// throws ClassCastException at this cast. A null map throws NullPointerException at the
		// get.
		value = object == null ? defaults : (Boolean)object;
		
		return value;
	}
	
	public static byte getByte(Map<?, ?> map, Object key, byte defaults)
	{
		 byte value = defaults;
		 
		 /**
		 * 功能 : 从映射集中读取该映射的值值
		 */
		Object object = map.get(key);
		 
		// The cast is to Byte exactly, with no numeric conversion: an Integer 5 stored under the
		// key throws ClassCastException rather than yielding 5.
		value = object == null ? defaults : (Byte)object;
		
		return value;
	}
	
	public static char getChar(Map<?, ?> map, Object key, char defaults)
	{
		 char value = defaults;
		 
		 /**
		 * 功能 : 从映射集中读取该映射的值值
		 */
		Object object = map.get(key);
		 
		value = object == null ? defaults : (Character)object;
		
		return value;
	}
	
	public static short getShort(Map<?, ?> map, Object key, short defaults)
	{
		 short value = defaults;
		 
		 /**
		 * 功能 : 从映射集中读取该映射的值值
		 */
		Object object = map.get(key);
		 
		value = object == null ? defaults : (Short)object;
		
		return value;
	}

	public static int getInt(Map<?, ?> map, Object key, int defaults)
	{
		 int value = defaults;
		 
		 /**
		 * 功能 : 从映射集中读取该映射的值值
		 */
		Object object = map.get(key);
		 
		// Only a boxed Integer unboxes here. A Long or Short under the key throws
		// ClassCastException, because the cast does not convert between number types.
		value = object == null ? defaults : (Integer)object;
		
		return value;
	}

	public static long getLong(Map<?, ?> map, Object key, long defaults)
	{
		 long value = defaults;
		 
		 /**
		 * 功能 : 从映射集中读取该映射的值值
		 */
		Object object = map.get(key);
		 
		// Example: {"n" -> 7L} gives 7, but {"n" -> 7}, an Integer, throws ClassCastException,
		// because a boxed Integer is not a Long.
		value = object == null ? defaults : (Long)object;
		
		return value;
	}
	
	public static float getFloat(Map<?, ?> map, Object key, float defaults)
	{
		 float value = defaults;
		 
		 /**
		 * 功能 : 从映射集中读取该映射的值值
		 */
		Object object = map.get(key);
		 
		value = object == null ? defaults : (Float)object;
		
		return value;
	}
	
	public static double getDouble(Map<?, ?> map, Object key, double defaults)
	{
		 double value = defaults;
		 
		 /**
		 * 功能 : 从映射集中读取该映射的值值
		 */
		Object object = map.get(key);
		 
		value = object == null ? defaults : (Double)object;
		
		return value;
	}
	
	@SuppressWarnings("unchecked")
	public static <T> T getObject(Map<?, ?> map, Object key, T defaults)
	{
		 T value = defaults;
		 
		 /**
		 * 功能 : 从映射集中读取该映射的值值
		 */
		Object object = map.get(key);
							 
		// The cast to T is unchecked and erased, so it cannot fail inside this method. A wrong
		// type shows up as ClassCastException wherever the caller first uses the result as its T.
		value = object == null ? defaults : (T)object;
		
		return value;
	}
	
	
	public static boolean getBooleanPrudently(Map<?, ?> map, Object key)
	{
		// The Prudently forms differ from the plain ones in returning the default instead of
		// throwing when the stored value has another type.
		return getBooleanPrudently(map, key, false);
	}
	
	public static byte getBytePrudently(Map<?, ?> map, Object key)
	{
		return getBytePrudently(map, key, (byte)0x0);
	}

	public static char getCharPrudently(Map<?, ?> map, Object key)
	{
		return getCharPrudently(map, key, (char)0x00);
	}

	public static short getShortPrudently(Map<?, ?> map, Object key)
	{
		return getShortPrudently(map, key, (short)0);
	}

	public static int getIntPrudently(Map<?, ?> map, Object key)
	{
		return getIntPrudently(map, key, 0);
	}

	public static long getLongPrudently(Map<?, ?> map, Object key)
	{
		return getLongPrudently(map, key, 0L);
	}

	public static float getFloatPrudently(Map<?, ?> map, Object key)
	{
		return getFloatPrudently(map, key, 0.0F);
	}

	public static double getDoublePrudently(Map<?, ?> map, Object key)
	{
		return getDoublePrudently(map, key, 0.0D);
	}

	/**
	 * The type argument sets which class is accepted. A missing, null or mismatched value returns
	 * null.
	 */
	public static <T> T getObjectPrudently(Map<?, ?> map, Object key, Class<? extends T> type)
	{
		return getObjectPrudently(map, key, type, null);
	}

	public static boolean getBooleanPrudently(Map<?, ?> map, Object key, boolean defaults)
	{
		 boolean value = defaults;
		 
		 /**
		 * 功能 : 从映射集中读取该映射的值值
		 */
		Object object = map.get(key);
		
		 // A wrong type is treated like absence: a String "true" under the key yields defaults
		 // rather than being parsed or throwing.
		 if(object != null && object instanceof Boolean)
			 value = (Boolean)object;
				 
		return value;
	}
	
	public static byte getBytePrudently(Map<?, ?> map, Object key, byte defaults)
	{
		 byte value = defaults;
		 
		 /**
		 * 功能 : 从映射集中读取该映射的值值
		 */
		Object object = map.get(key);
		
		 // instanceof Byte accepts only a boxed Byte. An Integer 1 under the key returns defaults,
		 // where getByte would throw.
		 if(object != null && object instanceof Byte)
			 value = (Byte)object;
				 
		return value;
	}
	
	public static char getCharPrudently(Map<?, ?> map, Object key, char defaults)
	{
		 char value = defaults;
		 
		 /**
		 * 功能 : 从映射集中读取该映射的值值
		 */
		Object object = map.get(key);
		
		 if(object != null && object instanceof Character)
			 value = (Character)object;
				 
		return value;
	}
	
	public static short getShortPrudently(Map<?, ?> map, Object key, short defaults)
	{
		 short value = defaults;
		 
		 /**
		 * 功能 : 从映射集中读取该映射的值值
		 */
		Object object = map.get(key);
		
		 if(object != null && object instanceof Short)
			 value = (Short)object;
				 
		return value;
	}
	
	public static int getIntPrudently(Map<?, ?> map, Object key, int defaults)
	{
		 int value = defaults;
		 
		 /**
		 * 功能 : 从映射集中读取该映射的值值
		 */
		Object object = map.get(key);
		
		 // Example: {"k" -> 3} gives 3, while {"k" -> 3L}, {"k" -> null} or no "k" entry all give
		 // defaults.
		 if(object != null && object instanceof Integer)
			 value = (Integer)object;
				 
		return value;
	}
	
	public static long getLongPrudently(Map<?, ?> map, Object key, long defaults)
	{
		 long value = defaults;
		 
		 /**
		 * 功能 : 从映射集中读取该映射的值值
		 */
		Object object = map.get(key);
		
		 if(object != null && object instanceof Long)
			 value = (Long)object;
			 
		return value;
	}

	public static float getFloatPrudently(Map<?, ?> map, Object key, float defaults)
	{
		 float value = defaults;
		 
		 /**
		 * 功能 : 从映射集中读取该映射的值值
		 */
		Object object = map.get(key);
		
		 if(object != null && object instanceof Float)
			 value = (Float)object;
			 
		return value;
	}

	public static double getDoublePrudently(Map<?, ?> map, Object key, double defaults)
	{
		 double value = defaults;
		 
		 /**
		 * 功能 : 从映射集中读取该映射的值值
		 */
		Object object = map.get(key);
		
		 if(object != null && object instanceof Double)
			 value = (Double)object;
			 
		return value;
	}
	
	@SuppressWarnings("unchecked")
	public static <T> T getObjectPrudently(Map<?, ?> map, Object key, Class<? extends T> type, T defaults)
	{
		 T value = defaults;
		 
		 /**
		 * 功能 : 从映射集中读取该映射的值值
		 */
		Object object = map.get(key);
		
		 // isInstance also accepts subclasses and implementations, so asking for Number.class
		 // returns a stored Integer as is. The map itself must be non-null, or the get above
		 // throws NullPointerException.
		 if(object != null && type.isInstance(object))
			 value = (T)object;
				 
		return value;
	}
	
	
	
	/**
	 * False is the default. The index must still be in range, because the three-argument target
	 * does not check bounds.
	 */
	public static boolean getBoolean(List<?> list, int index)
	{
		return getBoolean(list, index, false);
	}
	
	public static byte getByte(List<?> list, int index)
	{
		return getByte(list, index, (byte)0x0);
	}
	
	public static char getChar(List<?> list, int index)
	{
		return getChar(list, index, (char)0x00);
	}

	public static short getShort(List<?> list, int index)
	{
		return getShort(list, index, (short)0);
	}
	
	public static int getInt(List<?> list, int index)
	{
		return getInt(list, index, 0);
	}

	public static long getLong(List<?> list, int index)
	{
		return getLong(list, index, 0L);
	}
	
	public static float getFloat(List<?> list, int index)
	{
		return getFloat(list, index, 0.0F);
	}
	
	public static double getDouble(List<?> list, int index)
	{
		return getDouble(list, index, 0.0D);
	}
	
	public static <T> T getObject(List<?> list, int index)
	{
		return getObject(list, index, null);
	}
	
	public static boolean getBoolean(List<?> list, int index, boolean defaults)
	{
		 boolean value = defaults;
		 
		// List.get throws IndexOutOfBoundsException for an index outside 0..size-1. Only a null
		// element falls back to defaults.
		Object object = list.get(index);
		 
		value = object == null ? defaults : (Boolean)object;
		
		return value;
	}
	
	public static byte getByte(List<?> list, int index, byte defaults)
	{
		 byte value = defaults;
		 
		Object object = list.get(index);
		 
		value = object == null ? defaults : (Byte)object;
		
		return value;
	}
	
	public static char getChar(List<?> list, int index, char defaults)
	{
		 char value = defaults;
		 
		Object object = list.get(index);
		 
		value = object == null ? defaults : (Character)object;
		
		return value;
	}
	
	public static short getShort(List<?> list, int index, short defaults)
	{
		 short value = defaults;
		 
		Object object = list.get(index);
		 
		value = object == null ? defaults : (Short)object;
		
		return value;
	}

	public static int getInt(List<?> list, int index, int defaults)
	{
		 int value = defaults;
		 
		Object object = list.get(index);
		 
		// As in the map form, only a boxed Integer is accepted. Any other non-null element throws
		// ClassCastException.
		value = object == null ? defaults : (Integer)object;
		
		return value;
	}

	public static long getLong(List<?> list, int index, long defaults)
	{
		 long value = defaults;
		 
		Object object = list.get(index);
		 
		value = object == null ? defaults : (Long)object;
		
		return value;
	}
	
	public static float getFloat(List<?> list, int index, float defaults)
	{
		 float value = defaults;
		 
		Object object = list.get(index);
		 
		value = object == null ? defaults : (Float)object;
		
		return value;
	}
	
	public static double getDouble(List<?> list, int index, double defaults)
	{
		 double value = defaults;
		 
		Object object = list.get(index);
		 
		value = object == null ? defaults : (Double)object;
		
		return value;
	}
	
	@SuppressWarnings("unchecked")
	public static <T> T getObject(List<?> list, int index, T defaults)
	{
		 T value = defaults;
		 
		Object object = list.get(index);
							 
		// The element is returned without a type check, under an unchecked cast. Only null becomes
		// defaults.
		value = object == null ? defaults : (T)object;
		
		return value;
	}
	
	
	public static boolean getBooleanPrudently(List<?> list, int index)
	{
		return getBooleanPrudently(list, index, false);
	}
	
	public static byte getBytePrudently(List<?> list, int index)
	{
		return getBytePrudently(list, index, (byte)0x0);
	}

	public static char getCharPrudently(List<?> list, int index)
	{
		return getCharPrudently(list, index, (char)0x00);
	}

	public static short getShortPrudently(List<?> list, int index)
	{
		return getShortPrudently(list, index, (short)0);
	}

	public static int getIntPrudently(List<?> list, int index)
	{
		return getIntPrudently(list, index, 0);
	}

	public static long getLongPrudently(List<?> list, int index)
	{
		return getLongPrudently(list, index, 0L);
	}

	public static float getFloatPrudently(List<?> list, int index)
	{
		return getFloatPrudently(list, index, 0.0F);
	}

	public static double getDoublePrudently(List<?> list, int index)
	{
		return getDoublePrudently(list, index, 0.0D);
	}

	public static <T> T getObjectPrudently(List<?> list, int index, Class<? extends T> type)
	{
		return getObjectPrudently(list, index, type, null);
	}

	public static boolean getBooleanPrudently(List<?> list, int index, boolean defaults)
	{
		 boolean value = defaults;

		// Bounds are checked before get, so a negative index, or one at or past size, returns
		// defaults instead of throwing. With an empty list, every index returns defaults.
		if((index < 0) || (index >= list.size())) return value;
		
		Object object = list.get(index);
		
		// A non-null element of another wrapper type also yields defaults.
		if(object != null && object instanceof Boolean)
			value = (Boolean)object;
				 
		return value;
	}
	
	public static byte getBytePrudently(List<?> list, int index, byte defaults)
	{
		 byte value = defaults;

		if((index < 0) || (index >= list.size())) return value;
		
		Object object = list.get(index);
		
		if(object != null && object instanceof Byte)
			value = (Byte)object;
				 
		return value;
	}
	
	public static char getCharPrudently(List<?> list, int index, char defaults)
	{
		 char value = defaults;

		if((index < 0) || (index >= list.size())) return value;
		
		Object object = list.get(index);
		
		if(object != null && object instanceof Character)
			value = (Character)object;
				 
		return value;
	}
	
	public static short getShortPrudently(List<?> list, int index, short defaults)
	{
		 short value = defaults;

		if((index < 0) || (index >= list.size())) return value;
		
		Object object = list.get(index);
		
		if(object != null && object instanceof Short)
			value = (Short)object;
				 
		return value;
	}
	
	public static int getIntPrudently(List<?> list, int index, int defaults)
	{
		 int value = defaults;

		if((index < 0) || (index >= list.size())) return value;
		
		Object object = list.get(index);
		
		if(object != null && object instanceof Integer)
			value = (Integer)object;
				 
		return value;
	}
	
	public static long getLongPrudently(List<?> list, int index, long defaults)
	{
		 long value = defaults;

		if((index < 0) || (index >= list.size())) return value;
		
		Object object = list.get(index);
		
		if(object != null && object instanceof Long)
			value = (Long)object;
			 
		return value;
	}

	public static float getFloatPrudently(List<?> list, int index, float defaults)
	{
		 float value = defaults;

		if((index < 0) || (index >= list.size())) return value;
		
		Object object = list.get(index);
		
		if(object != null && object instanceof Float)
			value = (Float)object;
			 
		return value;
	}

	public static double getDoublePrudently(List<?> list, int index, double defaults)
	{
		 double value = defaults;

		if((index < 0) || (index >= list.size())) return value;
		
		Object object = list.get(index);
		
		if(object != null && object instanceof Double)
			value = (Double)object;
			 
		return value;
	}
	
	@SuppressWarnings("unchecked")
	public static <T> T getObjectPrudently(List<?> list, int index, Class<? extends T> type, T defaults)
	{
		 T value = defaults;

		// Example: list ["a", 2], index 1, String.class: the bounds check passes, but 2 is not a
		// String, so defaults is returned.
		if((index < 0) || (index >= list.size())) return value;
		
		Object object = list.get(index);
		
		if(object != null && type.isInstance(object))
			 value = (T)object;
				 
		return value;
	}
	

	/**
	 * The array forms mirror the list forms. These pass false or zero and, like their
	 * three-argument targets, throw for an index outside the array.
	 */
	public static boolean getBoolean(Object[] array, int index)
	{
		return getBoolean(array, index, false);
	}
	
	public static byte getByte(Object[] array, int index)
	{
		return getByte(array, index, (byte)0x0);
	}
	
	public static char getChar(Object[] array, int index)
	{
		return getChar(array, index, (char)0x00);
	}

	public static short getShort(Object[] array, int index)
	{
		return getShort(array, index, (short)0);
	}
	
	public static int getInt(Object[] array, int index)
	{
		return getInt(array, index, 0);
	}

	public static long getLong(Object[] array, int index)
	{
		return getLong(array, index, 0L);
	}
	
	public static float getFloat(Object[] array, int index)
	{
		return getFloat(array, index, 0.0F);
	}
	
	public static double getDouble(Object[] array, int index)
	{
		return getDouble(array, index, 0.0D);
	}
	
	public static <T> T getObject(Object[] array, int index)
	{
		return getObject(array, index, null);
	}
	
	public static boolean getBoolean(Object[] array, int index, boolean defaults)
	{
		 boolean value = defaults;
		 
		// Array indexing throws ArrayIndexOutOfBoundsException for an index outside 0..length-1,
		// and a null array throws NullPointerException. A null slot gives defaults.
		Object object = array[index];
		 
		value = object == null ? defaults : (Boolean)object;
		
		return value;
	}
	
	public static byte getByte(Object[] array, int index, byte defaults)
	{
		 byte value = defaults;
		 
		Object object = array[index];
		 
		value = object == null ? defaults : (Byte)object;
		
		return value;
	}
	
	public static char getChar(Object[] array, int index, char defaults)
	{
		 char value = defaults;
		 
		Object object = array[index];
		 
		value = object == null ? defaults : (Character)object;
		
		return value;
	}
	
	public static short getShort(Object[] array, int index, short defaults)
	{
		 short value = defaults;
		 
		Object object = array[index];
		 
		value = object == null ? defaults : (Short)object;
		
		return value;
	}

	public static int getInt(Object[] array, int index, int defaults)
	{
		 int value = defaults;
		 
		Object object = array[index];
		 
		value = object == null ? defaults : (Integer)object;
		
		return value;
	}

	public static long getLong(Object[] array, int index, long defaults)
	{
		 long value = defaults;
		 
		Object object = array[index];
		 
		value = object == null ? defaults : (Long)object;
		
		return value;
	}
	
	public static float getFloat(Object[] array, int index, float defaults)
	{
		 float value = defaults;
		 
		Object object = array[index];
		 
		value = object == null ? defaults : (Float)object;
		
		return value;
	}
	
	public static double getDouble(Object[] array, int index, double defaults)
	{
		 double value = defaults;
		 
		Object object = array[index];
		 
		value = object == null ? defaults : (Double)object;
		
		return value;
	}
	
	@SuppressWarnings("unchecked")
	public static <T> T getObject(Object[] array, int index, T defaults)
	{
		 T value = defaults;
		 
		Object object = array[index];
							 
		value = object == null ? defaults : (T)object;
		
		return value;
	}
	

	/**
	 * False is the default. Bounds are checked by the target, so any int index is accepted.
	 */
	public static boolean getBooleanPrudently(Object[] array, int index)
	{
		return getBooleanPrudently(array, index, false);
	}
	
	public static byte getBytePrudently(Object[] array, int index)
	{
		return getBytePrudently(array, index, (byte)0x0);
	}
	
	public static char getCharPrudently(Object[] array, int index)
	{
		return getCharPrudently(array, index, (char)0x00);
	}

	public static short getShortPrudently(Object[] array, int index)
	{
		return getShortPrudently(array, index, (short)0);
	}
	
	public static int getIntPrudently(Object[] array, int index)
	{
		return getIntPrudently(array, index, 0);
	}

	public static long getLongPrudently(Object[] array, int index)
	{
		return getLongPrudently(array, index, 0L);
	}
	
	public static float getFloatPrudently(Object[] array, int index)
	{
		return getFloatPrudently(array, index, 0.0F);
	}
	
	public static double getDoublePrudently(Object[] array, int index)
	{
		return getDoublePrudently(array, index, 0.0D);
	}
	
	/**
	 * Returns null when the index is out of range, the slot is null, or the element is not an
	 * instance of type.
	 */
	public static <T> T getObjectPrudently(Object[] array, int index, Class<? extends T> type)
	{
		return getObjectPrudently(array, index, type, null);
	}

	public static boolean getBooleanPrudently(Object[] array, int index, boolean defaults)
	{
		 boolean value = defaults;

		// Same bounds guard as the list form, using array.length in place of size.
		if((index < 0) || (index >= array.length)) return value;
		
		Object object = array[index];
		
		if(object != null && object instanceof Boolean)
			value = (Boolean)object;
				 
		return value;
	}
	
	public static byte getBytePrudently(Object[] array, int index, byte defaults)
	{
		 byte value = defaults;

		if((index < 0) || (index >= array.length)) return value;
		
		Object object = array[index];
		
		if(object != null && object instanceof Byte)
			value = (Byte)object;
				 
		return value;
	}
	
	public static char getCharPrudently(Object[] array, int index, char defaults)
	{
		 char value = defaults;

		if((index < 0) || (index >= array.length)) return value;
		
		Object object = array[index];
		
		if(object != null && object instanceof Character)
			value = (Character)object;
				 
		return value;
	}
	
	public static short getShortPrudently(Object[] array, int index, short defaults)
	{
		 short value = defaults;

		if((index < 0) || (index >= array.length)) return value;
		
		Object object = array[index];
		
		if(object != null && object instanceof Short)
			value = (Short)object;
				 
		return value;
	}
	
	public static int getIntPrudently(Object[] array, int index, int defaults)
	{
		 int value = defaults;

		if((index < 0) || (index >= array.length)) return value;
		
		Object object = array[index];
		
		if(object != null && object instanceof Integer)
			value = (Integer)object;
				 
		return value;
	}
	
	public static long getLongPrudently(Object[] array, int index, long defaults)
	{
		 long value = defaults;

		if((index < 0) || (index >= array.length)) return value;
		
		Object object = array[index];
		
		if(object != null && object instanceof Long)
			value = (Long)object;
				 
		return value;
	}

	public static float getFloatPrudently(Object[] array, int index, float defaults)
	{
		 float value = defaults;

		if((index < 0) || (index >= array.length)) return value;
		
		Object object = array[index];
		
		if(object != null && object instanceof Float)
			value = (Float)object;
				 
		return value;
	}

	public static double getDoublePrudently(Object[] array, int index, double defaults)
	{
		 double value = defaults;

		if((index < 0) || (index >= array.length)) return value;
		
		Object object = array[index];
		
		if(object != null && object instanceof Double)
			value = (Double)object;
				 
		return value;
	}
	
	@SuppressWarnings("unchecked")
	public static <T> T getObjectPrudently(Object[] array, int index, Class<? extends T> type, T defaults)
	{
		 T value = defaults;

		if((index < 0) || (index >= array.length)) return value;
		
		Object object = array[index];
		
		// An Object[] slot can hold any type, so isInstance is the only check between the stored
		// value and T.
		if(object != null && type.isInstance(object))
			value = (T)object;
				 
		return value;
	}
	
	/**
	 * map的层层索引实现
	 */
	public static boolean getBoolean(Map<?, ?> map, Object[] keys)
	{
		// keys is a path: keys[0] is looked up in map, keys[1] in the map found there, and so on.
		return getBoolean(map, keys, false);
	}

	public static byte getByte(Map<?, ?> map, Object[] keys)
	{
		return getByte(map, keys, (byte)0x0);
	}

	public static char getChar(Map<?, ?> map, Object[] keys)
	{
		return getChar(map, keys, (char)0x0);
	}

	public static short getShort(Map<?, ?> map, Object[] keys)
	{
		return getShort(map, keys, (short)0);
	}

	public static int getInt(Map<?, ?> map, Object[] keys)
	{
		return getInt(map, keys, 0);
	}

	public static long getLong(Map<?, ?> map, Object[] keys)
	{
		return getLong(map, keys, 0L);
	}

	public static float getFloat(Map<?, ?> map, Object[] keys)
	{
		return getFloat(map, keys, 0.0F);
	}

	public static double getDouble(Map<?, ?> map, Object[] keys)
	{
		return getDouble(map, keys, 0.0D);
	}

	/**
	 * A call whose second argument is typed Object[] resolves to this path overload rather than
	 * the single-key form, since Object[] is the more specific parameter type.
	 */
	public static <T> T getObject(Map<?, ?> map, Object[] keys)
	{
		return getObject(map, keys, null);
	}

	public static boolean getBoolean(Map<?, ?> map, Object[] keys, boolean defaults)
	{
		// The default is boxed so the generic walker can return it. T is inferred as Boolean, so a
		// non-null final value of another type throws ClassCastException at this unboxing. An
		// empty keys array makes the walker return the map itself, which fails that same cast.
		return getObject(map, keys, Boolean.valueOf(defaults)).booleanValue();
	}

	public static byte getByte(Map<?, ?> map, Object[] keys, byte defaults)
	{
		return getObject(map, keys, Byte.valueOf(defaults)).byteValue();
	}

	public static char getChar(Map<?, ?> map, Object[] keys, char defaults)
	{
		return getObject(map, keys, Character.valueOf(defaults)).charValue();
	}

	public static short getShort(Map<?, ?> map, Object[] keys, short defaults)
	{
		return getObject(map, keys, Short.valueOf(defaults)).shortValue();
	}

	public static int getInt(Map<?, ?> map, Object[] keys, int defaults)
	{
		return getObject(map, keys, Integer.valueOf(defaults)).intValue();
	}

	public static long getLong(Map<?, ?> map, Object[] keys, long defaults)
	{
		return getObject(map, keys, Long.valueOf(defaults)).longValue();
	}

	public static float getFloat(Map<?, ?> map, Object[] keys, float defaults)
	{
		return getObject(map, keys, Float.valueOf(defaults)).floatValue();
	}

	public static double getDouble(Map<?, ?> map, Object[] keys, double defaults)
	{
		return getObject(map, keys, Double.valueOf(defaults)).doubleValue();
	}

	/**
	 * Walks keys in order, treating each intermediate value as a Map. Example: {"a" -> {"b" -> 1}}
	 * with keys {"a","b"} gives 1, while keys {"a","x"} gives defaults because the last get
	 * returns null. A missing intermediate key makes the next step call get on null and throw
	 * NullPointerException, and a non-Map intermediate throws ClassCastException.
	 */
	@SuppressWarnings("unchecked")
	public static <T> T getObject(Map<?, ?> map, Object[] keys, T defaults)
	{
		Object value = map;
		for(Object key : keys)
			value = ((Map<?, ?>)value).get(key);
		// Only the final value is null-checked. With an empty keys array the loop does nothing and
		// the map itself is returned.
		return value == null ? defaults : (T)value;
	}
	
	/**
	 * A null map returns the default on these paths, because the walker checks each level for null
	 * before calling get.
	 */
	public static boolean getBooleanPrudently(Map<?, ?> map, Object[] keys)
	{
		return getBooleanPrudently(map, keys, false);
	}

	public static byte getBytePrudently(Map<?, ?> map, Object[] keys)
	{
		return getBytePrudently(map, keys, (byte)0x0);
	}

	public static char getCharPrudently(Map<?, ?> map, Object[] keys)
	{
		return getCharPrudently(map, keys, (char)0x0);
	}

	public static short getShortPrudently(Map<?, ?> map, Object[] keys)
	{
		return getShortPrudently(map, keys, (short)0);
	}

	public static int getIntPrudently(Map<?, ?> map, Object[] keys)
	{
		return getIntPrudently(map, keys, 0);
	}

	public static long getLongPrudently(Map<?, ?> map, Object[] keys)
	{
		return getLongPrudently(map, keys, 0L);
	}

	public static float getFloatPrudently(Map<?, ?> map, Object[] keys)
	{
		return getFloatPrudently(map, keys, 0.0F);
	}

	public static double getDoublePrudently(Map<?, ?> map, Object[] keys)
	{
		return getDoublePrudently(map, keys, 0.0D);
	}

	public static <T> T getObjectPrudently(Map<?, ?> map, Object[] keys, Class<T> type)
	{
		// With null as the default, any break in the path or a mismatched final value returns
		// null.
		return getObjectPrudently(map, keys, type, null);
	}
	
	public static boolean getBooleanPrudently(Map<?, ?> map, Object[] keys, boolean defaults)
	{
		// Boolean.class makes the walker accept only a boxed Boolean at the end of the path.
		// Anything else, including a missing value, returns the boxed default, so the unboxing
		// never sees null.
		return getObjectPrudently(map, keys, Boolean.class, Boolean.valueOf(defaults)).booleanValue();
	}

	public static byte getBytePrudently(Map<?, ?> map, Object[] keys, byte defaults)
	{
		return getObjectPrudently(map, keys, Byte.class, Byte.valueOf(defaults)).byteValue();
	}

	public static char getCharPrudently(Map<?, ?> map, Object[] keys, char defaults)
	{
		return getObjectPrudently(map, keys, Character.class, Character.valueOf(defaults)).charValue();
	}

	public static short getShortPrudently(Map<?, ?> map, Object[] keys, short defaults)
	{
		return getObjectPrudently(map, keys, Short.class, Short.valueOf(defaults)).shortValue();
	}

	public static int getIntPrudently(Map<?, ?> map, Object[] keys, int defaults)
	{
		return getObjectPrudently(map, keys, Integer.class, Integer.valueOf(defaults)).intValue();
	}

	public static long getLongPrudently(Map<?, ?> map, Object[] keys, long defaults)
	{
		return getObjectPrudently(map, keys, Long.class, Long.valueOf(defaults)).longValue();
	}
	
	public static float getFloatPrudently(Map<?, ?> map, Object[] keys, float defaults)
	{
		return getObjectPrudently(map, keys, Float.class, Float.valueOf(defaults)).floatValue();
	}

	public static double getDoublePrudently(Map<?, ?> map, Object[] keys, double defaults)
	{
		return getObjectPrudently(map, keys, Double.class, Double.valueOf(defaults)).doubleValue();
	}
	
	/**
	 * Unlike getObject, this checks at each step that the current value is a non-null Map, so a
	 * missing branch, or a branch holding a list or string, returns defaults instead of throwing.
	 */
	@SuppressWarnings("unchecked")
	public static <T> T getObjectPrudently(Map<?, ?> map, Object[] keys, Class<? extends T> type, T defaults)
	{
		Object value = map;
		for(Object key : keys)
		{
			// Testing before the get keeps the cast on the next line from failing. A null map with
			// at least one key returns defaults on the first pass.
			if((value == null) || (value instanceof Map == false))
				return defaults;
			value = ((Map<?, ?>)value).get(key);
		}
		
		// isInstance(null) is false, so a missing final key also yields defaults. Example: {"a" ->
		// {"b" -> "x"}} with keys {"a","b"} and Integer.class returns defaults, while keys {"a"}
		// with Map.class returns the inner map.
		return type.isInstance(value) ? (T)value : defaults;
	}
	
	
	
	/**
	 * indexes is a path through nested lists: indexes[0] selects from list, indexes[1] from the
	 * list found there, and so on.
	 */
	public static boolean getBoolean(List<?> list, int[] indexes)
	{
		return getBoolean(list, indexes, false);
	}
	
	public static byte getByte(List<?> list, int[] indexes)
	{
		return getByte(list, indexes, (byte)0x0);
	}

	public static char getChar(List<?> list, int[] indexes)
	{
		return getChar(list, indexes, (char)0x0);
	}

	public static short getShort(List<?> list, int[] indexes)
	{
		return getShort(list, indexes, (short)0);
	}
	
	public static int getInt(List<?> list, int[] indexes)
	{
		return getInt(list, indexes, 0);
	}

	public static long getLong(List<?> list, int[] indexes)
	{
		return getLong(list, indexes, 0L);
	}
	
	public static float getFloat(List<?> list, int[] indexes)
	{
		return getFloat(list, indexes, 0.0F);
	}
	
	public static double getDouble(List<?> list, int[] indexes)
	{
		return getDouble(list, indexes, 0.0D);
	}

	public static <T> T getObject(List<?> list, int[] indexes)
	{
		return getObject(list, indexes, null);
	}
	
	public static boolean getBoolean(List<?> list, int[] indexes, boolean defaults)
	{
		// The boxed default lets the shared walker return it. A non-null final element that is not
		// a Boolean throws ClassCastException here on unboxing.
		return getObject(list, indexes, Boolean.valueOf(defaults)).booleanValue();
	}

	public static byte getByte(List<?> list, int[] indexes, byte defaults)
	{
		return getObject(list, indexes, Byte.valueOf(defaults)).byteValue();
	}

	public static char getChar(List<?> list, int[] indexes, char defaults)
	{
		return getObject(list, indexes, Character.valueOf(defaults)).charValue();
	}

	public static short getShort(List<?> list, int[] indexes, short defaults)
	{
		return getObject(list, indexes, Short.valueOf(defaults)).shortValue();
	}
	
	public static int getInt(List<?> list, int[] indexes, int defaults)
	{
		return getObject(list, indexes, Integer.valueOf(defaults)).intValue();
	}

	public static long getLong(List<?> list, int[] indexes, long defaults)
	{
		return getObject(list, indexes, Long.valueOf(defaults)).longValue();
	}
	
	public static float getFloat(List<?> list, int[] indexes, float defaults)
	{
		return getObject(list, indexes, Float.valueOf(defaults)).floatValue();
	}
	
	public static double getDouble(List<?> list, int[] indexes, double defaults)
	{
		return getObject(list, indexes, Double.valueOf(defaults)).doubleValue();
	}
	
	/**
	 * Each step casts the current value to List and calls get. A null intermediate throws
	 * NullPointerException, a non-List one throws ClassCastException, and an out-of-range index
	 * throws IndexOutOfBoundsException; only a null final element gives defaults. Example: [[10,
	 * 20], [30]] with indexes {0, 1} gives 20.
	 */
	@SuppressWarnings("unchecked")
	public static <T> T getObject(List<?> list, int[] indexes, T defaults)
	{
		Object value = list;
		for(int index : indexes)
			value = ((List<?>)value).get(index);
		return value == null ? defaults : (T)value;
	}
	
	/**
	 * A null list returns the default here, because the walker's instanceof check rejects null
	 * before any call on it.
	 */
	public static boolean getBooleanPrudently(List<?> list, int[] indexes)
	{
		return getBooleanPrudently(list, indexes, false);
	}

	public static byte getBytePrudently(List<?> list, int[] indexes)
	{
		return getBytePrudently(list, indexes, (byte)0x0);
	}

	public static char getCharPrudently(List<?> list, int[] indexes)
	{
		return getCharPrudently(list, indexes, (char)0x0);
	}

	public static short getShortPrudently(List<?> list, int[] indexes)
	{
		return getShortPrudently(list, indexes, (short)0);
	}

	public static int getIntPrudently(List<?> list, int[] indexes)
	{
		return getIntPrudently(list, indexes, 0);
	}

	public static long getLongPrudently(List<?> list, int[] indexes)
	{
		return getLongPrudently(list, indexes, 0L);
	}

	public static float getFloatPrudently(List<?> list, int[] indexes)
	{
		return getFloatPrudently(list, indexes, 0.0F);
	}

	public static double getDoublePrudently(List<?> list, int[] indexes)
	{
		return getDoublePrudently(list, indexes, 0.0D);
	}

	public static <T> T getObjectPrudently(List<?> list, int[] indexes, Class<? extends T> type)
	{
		return getObjectPrudently(list, indexes, type, null);
	}

	public static boolean getBooleanPrudently(List<?> list, int[] indexes, boolean defaults)
	{
		// Only a boxed Boolean at the end of the path is returned. Every other outcome returns the
		// non-null boxed default, so unboxing is safe from null.
		return getObjectPrudently(list, indexes, Boolean.class, Boolean.valueOf(defaults)).booleanValue();
	}
	
	public static byte getBytePrudently(List<?> list, int[] indexes, byte defaults)
	{
		return getObjectPrudently(list, indexes, Byte.class, Byte.valueOf(defaults)).byteValue();
	}
	
	public static char getCharPrudently(List<?> list, int[] indexes, char defaults)
	{
		return getObjectPrudently(list, indexes, Character.class, Character.valueOf(defaults)).charValue();
	}
	
	public static short getShortPrudently(List<?> list, int[] indexes, short defaults)
	{
		return getObjectPrudently(list, indexes, Short.class, Short.valueOf(defaults)).shortValue();
	}
	
	public static int getIntPrudently(List<?> list, int[] indexes, int defaults)
	{
		return getObjectPrudently(list, indexes, Integer.class, Integer.valueOf(defaults)).intValue();
	}

	public static long getLongPrudently(List<?> list, int[] indexes, long defaults)
	{
		return getObjectPrudently(list, indexes, Long.class, Long.valueOf(defaults)).longValue();
	}
	
	public static float getFloatPrudently(List<?> list, int[] indexes, float defaults)
	{
		return getObjectPrudently(list, indexes, Float.class, Float.valueOf(defaults)).floatValue();
	}
	
	public static double getDoublePrudently(List<?> list, int[] indexes, double defaults)
	{
		return getObjectPrudently(list, indexes, Double.class, Double.valueOf(defaults)).doubleValue();
	}
	
	@SuppressWarnings("unchecked")
	public static <T> T getObjectPrudently(List<?> list, int[] indexes, Class<? extends T> type, T defaults)
	{
		Object value = list;
		for(int index : indexes)
		{
			// The conditions are evaluated left to right. instanceof also rejects null, and it
			// comes before the size call so the cast there cannot fail. Example: [[10, 20]] with
			// indexes {0, 2} stops at 2 >= size 2 and returns defaults.
			if((index < 0) || (value instanceof List == false) || (index >= ((List<?>)value).size()))
				return defaults;
			value = ((List<?>)value).get(index);
		}
		
		// With an empty indexes array the list itself is tested against type, so List.class
		// returns it and Integer.class returns defaults.
		return type.isInstance(value) ? (T)value : defaults;
	}

	
	/**
	 * The path walk is the same as for lists, but each level must be an Object[].
	 */
	public static boolean getBoolean(Object[] array, int[] indexes)
	{
		return getBoolean(array, indexes, false);
	}

	public static byte getByte(Object[] array, int[] indexes)
	{
		return getByte(array, indexes, (byte)0x0);
	}

	public static char getChar(Object[] array, int[] indexes)
	{
		return getChar(array, indexes, (char)0x0);
	}

	public static short getShort(Object[] array, int[] indexes)
	{
		return getShort(array, indexes, (short)0);
	}

	public static int getInt(Object[] array, int[] indexes)
	{
		return getInt(array, indexes, 0);
	}

	public static long getLong(Object[] array, int[] indexes)
	{
		return getLong(array, indexes, 0L);
	}

	public static float getFloat(Object[] array, int[] indexes)
	{
		return getFloat(array, indexes, 0.0F);
	}

	public static double getDouble(Object[] array, int[] indexes)
	{
		return getDouble(array, indexes, 0.0D);
	}

	public static <T> T getObject(Object[] array, int[] indexes)
	{
		return getObject(array, indexes, null);
	}

	/**
	 * A non-null final element that is not a Boolean throws ClassCastException at the unboxing, as
	 * in the list path form.
	 */
	public static boolean getBoolean(Object[] array, int[] indexes, boolean defaults)
	{
		return getObject(array, indexes, Boolean.valueOf(defaults)).booleanValue();
	}

	public static byte getByte(Object[] array, int[] indexes, byte defaults)
	{
		return getObject(array, indexes, Byte.valueOf(defaults)).byteValue();
	}

	public static char getChar(Object[] array, int[] indexes, char defaults)
	{
		return getObject(array, indexes, Character.valueOf(defaults)).charValue();
	}

	public static short getShort(Object[] array, int[] indexes, short defaults)
	{
		return getObject(array, indexes, Short.valueOf(defaults)).shortValue();
	}

	public static int getInt(Object[] array, int[] indexes, int defaults)
	{
		return getObject(array, indexes, Integer.valueOf(defaults)).intValue();
	}

	public static long getLong(Object[] array, int[] indexes, long defaults)
	{
		return getObject(array, indexes, Long.valueOf(defaults)).longValue();
	}
	
	public static float getFloat(Object[] array, int[] indexes, float defaults)
	{
		return getObject(array, indexes, Float.valueOf(defaults)).floatValue();
	}
	
	public static double getDouble(Object[] array, int[] indexes, double defaults)
	{
		return getObject(array, indexes, Double.valueOf(defaults)).doubleValue();
	}

	/**
	 * Each step casts to Object[] and indexes it. A String[] or Integer[] level passes this cast
	 * through array covariance, but a primitive array such as int[] throws ClassCastException.
	 * Example: {{"a"}, {"b", "c"}} with indexes {1, 0} gives "b".
	 */
	@SuppressWarnings("unchecked")
	public static <T> T getObject(Object[] array, int[] indexes, T defaults)
	{
		Object value = array;
		for(int index : indexes)
			value = ((Object[])value)[index];
		return value == null ? defaults : (T)value;
	}

	/**
	 * A null array returns the default here, because the walker's instanceof check rejects null.
	 */
	public static boolean getBooleanPrudently(Object[] array, int[] indexes)
	{
		return getBooleanPrudently(array, indexes, false);
	}

	public static byte getBytePrudently(Object[] array, int[] indexes)
	{
		return getBytePrudently(array, indexes, (byte)0x0);
	}

	public static char getCharPrudently(Object[] array, int[] indexes)
	{
		return getCharPrudently(array, indexes, (char)0x0);
	}

	public static short getShortPrudently(Object[] array, int[] indexes)
	{
		return getShortPrudently(array, indexes, (short)0);
	}

	public static int getIntPrudently(Object[] array, int[] indexes)
	{
		return getIntPrudently(array, indexes, 0);
	}

	public static long getLongPrudently(Object[] array, int[] indexes)
	{
		return getLongPrudently(array, indexes, 0L);
	}
	
	public static float getFloatPrudently(Object[] array, int[] indexes)
	{
		return getFloatPrudently(array, indexes, 0.0F);
	}

	public static double getDoublePrudently(Object[] array, int[] indexes)
	{
		return getDoublePrudently(array, indexes, 0.0D);
	}
	
	public static <T> T getObjectPrudently(Object[] array, int[] indexes, Class<? extends T> type)
	{
		return getObjectPrudently(array, indexes, type, null);
	}

	public static boolean getBooleanPrudently(Object[] array, int[] indexes, boolean defaults)
	{
		// Boolean.class filters the final slot, so unboxing only ever sees a Boolean from the path
		// or the boxed default.
		return getObjectPrudently(array, indexes, Boolean.class, Boolean.valueOf(defaults)).booleanValue();
	}

	public static byte getBytePrudently(Object[] array, int[] indexes, byte defaults)
	{
		return getObjectPrudently(array, indexes, Byte.class, Byte.valueOf(defaults)).byteValue();
	}

	public static char getCharPrudently(Object[] array, int[] indexes, char defaults)
	{
		return getObjectPrudently(array, indexes, Character.class, Character.valueOf(defaults)).charValue();
	}

	public static short getShortPrudently(Object[] array, int[] indexes, short defaults)
	{
		return getObjectPrudently(array, indexes, Short.class, Short.valueOf(defaults)).shortValue();
	}

	public static int getIntPrudently(Object[] array, int[] indexes, int defaults)
	{
		return getObjectPrudently(array, indexes, Integer.class, Integer.valueOf(defaults)).intValue();
	}

	public static long getLongPrudently(Object[] array, int[] indexes, long defaults)
	{
		return getObjectPrudently(array, indexes, Long.class, Long.valueOf(defaults)).longValue();
	}

	public static float getFloatPrudently(Object[] array, int[] indexes, float defaults)
	{
		return getObjectPrudently(array, indexes, Float.class, Float.valueOf(defaults)).floatValue();
	}

	public static double getDoublePrudently(Object[] array, int[] indexes, double defaults)
	{
		return getObjectPrudently(array, indexes, Double.class, Double.valueOf(defaults)).doubleValue();
	}

	@SuppressWarnings("unchecked")
	public static <T> T getObjectPrudently(Object[] array, int[] indexes, Class<? extends T> type, T defaults)
	{
		Object value = array;
		for(int index : indexes)
		{
			// Indexing into a primitive array such as int[] returns defaults, since it is not an
			// Object[]. A null level fails instanceof the same way, and the length read is reached
			// only after instanceof has passed.
			if((index < 0) || (value instanceof Object[] == false) || (index >= ((Object[])value).length))
				return defaults;
			value = ((Object[])value)[index];
		}
		
		// The final slot must match type. A null slot or another type returns defaults.
		return type.isInstance(value) ? (T)value : defaults;
	}
	
	/**
	 * 功能 : null or empty map
	 */
	public static boolean isNullOrEmpty(Map<?, ?> map)
	{
		// True for a null map or one with no entries. null is tested first, so isEmpty is never
		// called on null.
		return (map == null) || map.isEmpty();
	}
	
	/**
	 * 功能 : null or empty string
	 */
	public static boolean isNullOrEmpty(String text)
	{
		// True only for null or length zero. A string of spaces has length greater than zero, so
		// it counts as non-empty.
		return (text == null) || text.isEmpty();
	}
}
