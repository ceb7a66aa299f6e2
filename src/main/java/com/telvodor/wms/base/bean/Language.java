package com.telvodor.wms.base.bean;

/**
 * One entry of the server's translation table: a source text and its text in the chosen language.
 */
public class Language {
    public String src_statement;
    public String target_statement;
}
