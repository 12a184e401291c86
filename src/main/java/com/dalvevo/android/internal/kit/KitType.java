/*
 * Source-only int enum of event kinds, checked by lint through @IntDef. UNDEFINED (-1) is the
 * value a kit holds before its constructor calls setType(). The real kinds run from INSTALL (0) to
 * PAYMENT (5).
 */
package com.dalvevo.android.internal.kit;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
@IntDef({ KitType.UNDEFINED,
    KitType.INSTALL,
    KitType.OPEN,
    KitType.LOGIN,
    KitType.REGISTER,
    KitType.QUICK_PLAY,
    KitType.PAYMENT })
public @interface KitType {
  int UNDEFINED = -1;

  int INSTALL = 0;

  int OPEN = 1;

  int LOGIN = 2;

  int REGISTER = 3;

  int QUICK_PLAY = 4;

  int PAYMENT = 5;
}
