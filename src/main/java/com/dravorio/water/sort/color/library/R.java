package com.dravorio.water.sort.color.library;

public final class R {
  private R() {}

  public static final class drawable {
    public static final int bg=0x7f07008e;
    public static final int icon=0x7f0700cc;
    public static final int splash_list=0x7f07011a;

    private drawable() {}
  }

  public static final class layout {
    public static final int activity_splash=0x7f0b0000;

    private layout() {}
  }

  public static final class style {
    public static final int BaseUnityTheme=0x7f110021;
    public static final int MyUnityTheme=0x7f110024;
    public static final int SplashTheme=0x7f110026;
    public static final int UnityThemeSelector=0x7f11002d;
    public static final int UnityThemeSelector_Translucent=0x7f11002e;

    private style() {}
  }

  public static final class xml {
    public static final int network_security_config=0x7f130005;

    private xml() {}
  }
}
