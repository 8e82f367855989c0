/*
 * Checks the two pinyin helpers: CharacterParser gives lower-case pinyin and keeps other
 * characters in place, and PinyinUtil gives upper-case pinyin with spaces dropped and Latin text
 * unchanged.
 */
package com.daldevel.f4c.view.image;

import static org.junit.Assert.assertEquals;

import com.daldevel.f4c.processor.util.PinyinUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CharacterParserTest {

    @Test
    public void spellsChineseInLowerCasePinyinAndKeepsOtherCharacters() {
        assertEquals("zhangsan", CharacterParser.getInstance().getSpelling("张三"));
        // The Latin letters come before the converted character, showing that order is kept across
        // mixed input.
        assertEquals("abcli", CharacterParser.getInstance().getSpelling("abc李"));
    }

    @Test
    public void pinyinUtilSpellsUpperCaseWithoutSpaces() {
        assertEquals("ZHANGSAN", PinyinUtil.toPinyin("张 三"));
        assertEquals("Tom", PinyinUtil.toPinyin("Tom"));
    }
}
