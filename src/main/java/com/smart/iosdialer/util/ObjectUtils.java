package com.smart.iosdialer.util;

import android.support.annotation.Nullable;
import android.support.v4.util.ArraySet;

import com.google.common.base.Strings;

import java.util.Arrays;

public abstract class ObjectUtils {

  /**
   * The result takes its runtime element type from first. For example, [a, b] + [c] gives [a, b,
   * c]. A null array throws.
   */
  public static <T> T[] concat(T[] first, T[] second) {
      T[] result = Arrays.copyOf(first, first.length + second.length);
      System.arraycopy(second, 0, result, first.length, second.length);
      return result;
  }

  /**
   * Null and zero-length arrays both count as empty.
   */
  public static boolean isEmpty(Object[] array) {
      return array == null || array.length < 1;
  }

  public static boolean isStringArrayEqual(String... strings) {
      // empty equals empty or null
      if (strings.length < 1) return true;
      // first item as reference
      ArraySet<String> arraySet = new ArraySet<>();
      // Null and "" are normalized to null, so they compare equal to each other.
      arraySet.add(Strings.isNullOrEmpty(strings[0]) ? null : strings[0]);
      // The loop includes strings[0] again. A repeated value makes add return false, so only a
      // differing value ends the loop early.
      for (String string : strings) {
          if (arraySet.add(Strings.isNullOrEmpty(string) ? null : string)) {
              // set will only store unique strings (add return true on insert)
              // if more than 1 or different content, string not equals
              return false;
          }
      }
      return true;
  }

  /**
   * Compares two objects for equality, null-tolerant.
   */
  public static boolean nullableEquals(@Nullable Object one, @Nullable Object another) {
      if (one == null) {
          return another == null;
      } else {
          return another != null && one.equals(another);
      }
  }

}
