/*
 * Backslash-escapes the regex metacharacters in a string so that it matches literally when
 * inserted into a pattern.
 */
package com.cydera.ui.util;

import java.text.CharacterIterator;
import java.text.StringCharacterIterator;

/**
 * For inserting dynamic inputs into regex
 */
public class RegexEscaper {

    /**
     * Walks each char once and puts a backslash before . \ ? * + & : { } [ ] ( ) ^ $ |, copying
     * every other char unchanged, so a+b(c) becomes a\+b\(c\). A null str throws from the iterator
     * constructor.
     */
    public static String escapeRegex(String str) {
        StringBuilder result = new StringBuilder();
        final StringCharacterIterator iterator = new StringCharacterIterator(str);

        // On an empty string current() already returns DONE, so the loop never runs and the result
        // is empty.
        for (char character = iterator.current(); character != CharacterIterator.DONE; character = iterator.next()) {


            // Each branch appends two characters, a backslash and the symbol. The Java literal
            // doubles the backslash.
            if (character == '.') result.append("\\.");

            else if (character == '\\') result.append("\\\\");

            else if (character == '?') result.append("\\?");

            else if (character == '*') result.append("\\*");

            else if (character == '+') result.append("\\+");

            else if (character == '&') result.append("\\&");

            else if (character == ':') result.append("\\:");

            else if (character == '{') result.append("\\{");

            else if (character == '}') result.append("\\}");

            else if (character == '[') result.append("\\[");

            else if (character == ']') result.append("\\]");

            else if (character == '(') result.append("\\(");

            else if (character == ')') result.append("\\)");

            else if (character == '^') result.append("\\^");

            else if (character == '$') result.append("\\$") ;

            else if (character == '|') result.append("\\|");

            else result.append(character);
        }

        return result.toString();
    }
}
