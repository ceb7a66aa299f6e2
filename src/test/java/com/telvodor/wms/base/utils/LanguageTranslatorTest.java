/*
 * Checks that the shared LanguageTranslator drives CargoArea labels: with no table the zone label
 * is the Chinese text, and after loading one entry mapping 区 to Zone it becomes "A Zone".
 */
package com.telvodor.wms.base.utils;

import static org.junit.Assert.assertEquals;

import com.telvodor.wms.base.bean.CargoArea;
import com.telvodor.wms.base.bean.Language;

import org.junit.After;
import org.junit.Test;

import java.util.Collections;

public class LanguageTranslatorTest {

    @After
    public void backToDefaultLanguage() {
        // The translator is shared, so it is reset after each test and other tests see the default
        // language.
        LanguageTranslator.getInstance().load(null);
    }

    /** Without a loaded table the Chinese text is the default language; a table translates labels. */
    @Test
    public void zoneLabelFollowsLoadedLanguage() {
        LanguageTranslator translator = LanguageTranslator.getInstance();
        translator.load(null);
        assertEquals("A区", new CargoArea("1", "A").toString());

        Language zone = new Language();
        zone.src_statement = "区";
        zone.target_statement = "Zone";
        translator.load(Collections.singletonList(zone));
        assertEquals("A Zone", new CargoArea("1", "A").toString());
        // An area with id "0" shows only its name.
        assertEquals("B", new CargoArea("0", "B").toString());
        // Text missing from the table comes back unchanged.
        assertEquals("箱", translator.translate("箱"));
    }
}
