/*
 * Holds one process-wide map from source phrases to translated phrases. load replaces the whole
 * map from Language items. lookup and translate both return the mapped phrase, or the input itself
 * when the map is empty or has no entry, so untranslated text passes through unchanged.
 */
package com.telvodor.wms.base.utils;

import com.telvodor.wms.base.bean.Language;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LanguageTranslator {

    private static volatile LanguageTranslator instance;

    /**
     * Double-checked locking: the volatile field publishes the fully built instance to other
     * threads, and the lock is only taken while the field is still null.
     */
    public static LanguageTranslator getInstance() {
        if (null == instance) {
            synchronized (LanguageTranslator.class) {
                if (null == instance) {
                    instance = new LanguageTranslator();
                }
            }
        }
        return instance;
    }

    private Map<String, String> translations = new HashMap<>();

    public String lookup(String src) {
        if (translations.isEmpty()) {
            return src;
        }

        if (translations.containsKey(src)) {
            return translations.get(src);
        } else {
            return src;
        }
    }

    public String translate(String srcStatement) {
        if (translations.isEmpty()) {
            return srcStatement;
        }

        if (translations.containsKey(srcStatement)) {
            return translations.get(srcStatement);

        } else {
            return srcStatement;
        }
    }

    public void load(List<Language> items) {
        // Clearing first means a null or empty list leaves the map empty, so every later lookup
        // returns its input.
        translations.clear();

        if (items == null || items.size() == 0) {
            return;
        }

        for (Language item : items) {
            // A later item with the same src_statement overwrites an earlier one. A null
            // target_statement is stored, and that key then translates to null.
            translations.put(item.src_statement, item.target_statement);
        }
    }

    public boolean isEmpty() {
        return translations.isEmpty();
    }
}
