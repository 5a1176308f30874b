package com.game.sdk.util.pinyin;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Team members are searched by the pinyin of their names and grouped by its first letter. */
@RunWith(RobolectricTestRunner.class)
public class PinyinTest {

    @Test
    public void namesBecomeUpperCasePinyinAndOtherCharactersStay() {
        assertEquals("ZHANGSAN", Pinyin.toPinyin("张三", ""));
        assertEquals("LI XIAO MING", Pinyin.toPinyin("李小明", " "));
        assertEquals("TomWANG", Pinyin.toPinyin("Tom王", ""));
        assertEquals("ZHAO", Pinyin.toPinyin('赵'));
        assertEquals("7", Pinyin.toPinyin('7'));
    }
}
