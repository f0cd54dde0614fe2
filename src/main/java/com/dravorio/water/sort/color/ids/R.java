package com.dravorio.water.sort.color.ids;

public final class R {
  private R() {}
}
