package com.brirevan.ui;

public final class R {
  private R() {}

  public static final class drawable {
    public static final int ic_portrait_brother = 2131165456;

    public static final int ic_portrait_brother_big = 2131165457;

    public static final int ic_portrait_brother_small = 2131165458;

    public static final int ic_portrait_default = 2131165459;

    public static final int ic_portrait_default_big = 2131165460;

    public static final int ic_portrait_default_small = 2131165461;

    public static final int ic_portrait_father = 2131165462;

    public static final int ic_portrait_father_big = 2131165463;

    public static final int ic_portrait_father_small = 2131165464;

    public static final int ic_portrait_friend = 2131165465;

    public static final int ic_portrait_friend_big = 2131165466;

    public static final int ic_portrait_friend_small = 2131165467;

    public static final int ic_portrait_grandfather = 2131165468;

    public static final int ic_portrait_grandfather_big = 2131165469;

    public static final int ic_portrait_grandfather_small = 2131165470;

    public static final int ic_portrait_grandma = 2131165471;

    public static final int ic_portrait_grandma_big = 2131165472;

    public static final int ic_portrait_grandma_small = 2131165473;

    public static final int ic_portrait_grandmother = 2131165474;

    public static final int ic_portrait_grandmother_big = 2131165475;

    public static final int ic_portrait_grandmother_small = 2131165476;

    public static final int ic_portrait_grandpa = 2131165477;

    public static final int ic_portrait_grandpa_big = 2131165478;

    public static final int ic_portrait_grandpa_small = 2131165479;

    public static final int ic_portrait_mother = 2131165480;

    public static final int ic_portrait_mother_big = 2131165481;

    public static final int ic_portrait_mother_small = 2131165482;

    public static final int ic_portrait_sister = 2131165483;

    public static final int ic_portrait_sister_big = 2131165484;

    public static final int ic_portrait_sister_small = 2131165485;

    public static final int ic_portrait_stranger = 2131165486;

    public static final int ic_portrait_stranger_big = 2131165487;

    public static final int ic_portrait_stranger_small = 2131165488;

    public static final int ic_portrait_teacher = 2131165489;

    public static final int ic_portrait_teacher_big = 2131165490;

    public static final int ic_portrait_teacher_small = 2131165491;

    private drawable() {}
  }
}
