package android.support.v4.c;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;

public class a_2 {
   private static TypedValue b;
   private static final Object a = new Object();

   /**
    * Loads a drawable by resource id, choosing the loading path by the running platform level.
    */
   public static final Drawable a(Context context, int id) {
      int sdk = Build.VERSION.SDK_INT;
      Drawable drawable;
      if (sdk >= 21) {
         drawable = b_2.a(context, id);
      } else if (sdk >= 16) {
         drawable = context.getResources().getDrawable(id);
      } else {
         // Resolve the final resource id through a shared TypedValue before loading it
         synchronized(a) {
            if (b == null) {
               b = new TypedValue();
            }

            // Passing true resolves references, so id becomes the final resource id rather than an
            // alias.
            context.getResources().getValue(id, b, true);
            id = b.resourceId;
         }

         drawable = context.getResources().getDrawable(id);
      }

      return drawable;
   }

   public static boolean a(Context context) {
      // Returns false without consulting d_2 whenever android.support.v4.f.c_2.a() is false.
      return !android.support.v4.f.c_2.a() ? false : d_2.a(context);
   }

   /**
    * Returns false only below level 11, where nothing is started; levels 11 to 15 start the
    * intents without the options bundle.
    */
   public static boolean a(Context context, Intent[] intents, Bundle options) {
      boolean result = true;
      int version = Build.VERSION.SDK_INT;
      if (version >= 16) {
         f.a(context, intents, options);
      } else {
         if (version < 11) {
            result = false;
            return result;
         }

         e_2.a(context, intents);
      }

      return result;
   }

   public static final ColorStateList b(Context context, int id) {
      ColorStateList list;
      // Below level 23 the context's theme is not applied when resolving the list.
      if (Build.VERSION.SDK_INT >= 23) {
         list = c_2.a(context, id);
      } else {
         list = context.getResources().getColorStateList(id);
      }

      return list;
   }
}
