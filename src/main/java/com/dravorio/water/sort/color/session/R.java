package com.dravorio.water.sort.color.session;

public final class R {
  private R() {}
}
