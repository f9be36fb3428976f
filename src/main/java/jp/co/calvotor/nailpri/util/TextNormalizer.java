/*
 * Finds listed words in user text and masks them. Matching runs on a normalized copy, so
 * half-width and full-width kana, hiragana and katakana, and full-width and ASCII letters compare
 * as equal. normalize runs four passes in a fixed order. maskText brackets each hit in the
 * normalized copy, then restoreMasked walks that copy beside the original and maps the brackets
 * back to original positions, where normalization may have merged two characters into one. isClean
 * uses the same normalization and only reports whether any word occurs.
 */
package jp.co.calvotor.nailpri.util;

import java.util.Arrays;
import java.util.List;

public class TextNormalizer {
    private static final String TAG = TextNormalizer.class.getSimpleName();

    /**
     * KANA_CHARS and KANA_CHARS_NORMALIZED are parallel by index, as are each base/voiced pair and
     * the symbol pair below, so a new entry must go at the same position in both strings.
     */
    protected static String KANA_CHARS = "｡｢｣､･ｦｧｨｩｪｫｬｭｮｯｰｱｲｳｴｵｶｷｸｹｺｻｼｽｾｿﾀﾁﾂﾃﾄﾅﾆﾇﾈﾉﾊﾋﾌﾍﾎﾏﾐﾑﾒﾓﾔﾕﾖﾗﾘﾙﾚﾛﾜﾝﾞﾟ";
    protected static String KANA_CHARS_NORMALIZED = "。「」、・ヲァィゥェォャュョッーアイウエオカキクケコサシスセソタチツテトナニヌネノハヒフヘホマミムメモヤユヨラリルレロワン゛゜";
    protected static String DAKUTEN_BASE_CHARS = "ウカキクケコサシスセソタチツテトハヒフヘホ";
    protected static String DAKUTEN_CHARS = "ヴガギグゲゴザジズゼゾダヂヅデドバビブベボ";
    protected static String HANDAKUTEN_BASE_CHARS = "ハヒフヘホ";
    protected static String HANDAKUTEN_CHARS = "パピプペポ";
    protected static String ASCII_SYMBOLS = "!\"#$%&'()*+,-./:;<=>?@[\\]^_`{|}~";
    protected static String FULLWIDTH_SYMBOLS = "！”＃＄％＆’（）＊＋，−．／：；＜＝＞？＠［\u00A5］＾＿｀｛｜｝～";
    protected static String KANJI_DIGITS = "〇一二三四五六七八九";
    protected static String ASCII_DIGITS = "0123456789";

    protected String mask = "***";

    /**
     * Elements must be Strings, because the loops cast the Iterable. Words are searched for in
     * normalized text, so they are only found when written in normalized form: hiragana, lowercase
     * ASCII and full-width symbols.
     */
    protected Iterable ignoreWords;

    public TextNormalizer(Iterable ignoreWords, String mask) {
        this.ignoreWords = ignoreWords;
        this.mask = mask;
    }

    /**
     * Shifts ぁ..ゖ by the fixed distance between ぁ and ァ and returns any other char unchanged.
     * restoreMasked relies on that to test whether c was hiragana.
     */
    protected char hiraganaToKatakana(char c) {
        final char start = 'ぁ';
        final char end   = 'ゖ';

        if (start <= c  &&  c <= end) {
            return (char)(c + 'ァ' - 'ぁ');
        }
        else {
            return c;
        }
    }

    /**
     * Marks each hit of each ignore word in the normalized text as "[word]"; restoreMasked then
     * replaces the matching span of original with masked. These ASCII brackets cannot come from
     * the input, because toFullWidthKana turns '[' and ']' into their full-width forms.
     */
    public String maskText(String original, String masked) {
        StringBuilder normalized = normalize(original);
        // check for ignore words
        for (String ignore : (Iterable<String>) ignoreWords) {
            int index = normalized.indexOf(ignore);
            while (index >= 0) {
                // A hit inside an earlier "[...]" is skipped, so spans never nest. With words "ab"
                // then "b", "x[ab]y" leaves its "b" alone.
                if (insideMask(normalized, index)) {
                    index = normalized.indexOf(ignore, index + 1);
                    continue;
                }
                normalized.replace(index, index + ignore.length(), String.format("[%s]", ignore));
                // Resuming at index + 2 passes the '[' and the first character of the word just
                // marked, so the same hit is not found again.
                index = normalized.indexOf(ignore, index + 2);
            }
        }

        StringBuilder rv = restoreMasked(normalized, original, masked);
        return rv.toString();
    }

    private static boolean insideMask(StringBuilder normalized, int index) {
        return normalized.lastIndexOf("[", index) > normalized.lastIndexOf("]", index);
    }

    /**
     * masksAdded is the offset from a normalized index to the same position in rv. Each bracket
     * subtracts one because it has no counterpart, a replacement adds its change in length, and a
     * voiced kana that was two characters in the original adds one. Example: original "abcxyz",
     * word "cx", mask "***" gives normalized "ab[cx]yz". '[' sets maskStart 2 and offset -1; ']'
     * at 5 gives maskEnd 4 and offset -2. rv becomes "ab***yz", the offset becomes -2 + 2 + 3 - 4
     * = -1, and 'y' at 6 maps to rv index 5.
     */
    protected StringBuilder restoreMasked(StringBuilder normalized,  String original, String masked) {
        // restore into original, masking out the ignored words
        StringBuilder rv = new StringBuilder(original);
        int maskStart = 0;
        int masksAdded = 0;
        for (int i = 0; i < normalized.length(); ++i) {
            if (normalized.charAt(i) == '[') {
                maskStart = i + masksAdded;
                masksAdded--;
            }
            else if (normalized.charAt(i) == ']') {
                int maskEnd = i + masksAdded;
                masksAdded--;
                rv.replace(maskStart, maskEnd, masked);
                masksAdded += maskStart + masked.length() - maskEnd;
            }
            else {
                char c = normalized.charAt(i);
                char d = rv.charAt(i + masksAdded);

                // Characters may differ due to diacritics
                char dakuten = 0;
                // Example: original "ｶﾞ" normalizes to "が". Its katakana ガ still differs from ｶ,
                // so splitDakuten gives ｶ plus a mark, and the offset grows by one to step over
                // the original ﾞ. An original ガ or が matches without a split.
                if (c != d) {
                    if (hiraganaToKatakana(c) != c) {
                        c = hiraganaToKatakana(c);
                        if (c != d) {
                            // try separating the diacritic
                            List<Character> composedChars = splitDakuten(c);
                            c = composedChars.get(0);
                            dakuten = composedChars.get(1) == null ? 0 : composedChars.get(1);
                        }
                    }
                }
                if (dakuten != 0) {
                    // two characters in normalized corresponds to one in original
                    masksAdded++;
                }
            }
        }
        return rv;
    }

    /**
     * Works in place and can shorten input, an offset that restoreMasked makes up for. ASCII
     * digits and letters widened here are narrowed back by toHalfWidthAscii, but ASCII symbols
     * stay full-width after normalize.
     */
    protected void toFullWidthKana(StringBuilder input) {
        // Half-width kana are widened first, so a half-width base and its ﾞ or ﾟ join below.
        for (int i = 0; i < input.length(); ++i) {
        	int index = KANA_CHARS.indexOf(input.charAt(i));
        	if (index >= 0) {
        		input.setCharAt(i, KANA_CHARS_NORMALIZED.charAt(index));
        	}
        }
        for (int i = 0; i < input.length(); ++i) {
        	if ('0' <= input.charAt(i) && input.charAt(i) <= '9') {
        		input.setCharAt(i, (char)(input.charAt(i) - '0' + '０'));
        	}
        	if (('A' <= input.charAt(i) && input.charAt(i) <= 'Z') ||
        		('a' <= input.charAt(i) && input.charAt(i) <= 'z')) {
        		input.setCharAt(i, (char)(input.charAt(i) - 'A' + 'Ａ'));
        	}
        	// The merge deletes the mark, so the next iteration reads the char that came after it.
        	if (i + 1 < input.length() && '゛' == input.charAt(i + 1)) {
        		int index = DAKUTEN_BASE_CHARS.indexOf(input.charAt(i));
        		if (index >= 0) {
        			input.setCharAt(i, DAKUTEN_CHARS.charAt(index));
        			input.deleteCharAt(i + 1);
        		}
        	}
        	if (i + 1 < input.length() && '゜' == input.charAt(i + 1)) {
        		int index = HANDAKUTEN_BASE_CHARS.indexOf(input.charAt(i));
        		if (index >= 0) {
        			input.setCharAt(i, HANDAKUTEN_CHARS.charAt(index));
        			input.deleteCharAt(i + 1);
        		}
        	}

            // check symbol comparability
            int index = ASCII_SYMBOLS.indexOf(input.charAt(i));
            if (index >= 0) {
                input.setCharAt(i, FULLWIDTH_SYMBOLS.charAt(index));
            }
        }
    }

    /**
     * Returns true when no ignore word occurs in the normalized text. It stops at the first hit,
     * and an empty word list gives true.
     */
    public boolean isClean(String text) {
    	StringBuilder normalized = normalize(text);
    	boolean ret = true;
    	for (String ignore: (Iterable<String>) ignoreWords) {
    		if (!ret) {
    			break;
    		}
    		ret = normalized.indexOf(ignore) < 0;
    	}
    	return ret;
    }

    public String maskDefault(String original) {
        return maskText(original, mask);
    }

    /**
     * Returns [base, mark]. A voiced or semi-voiced kana becomes its base plus ゛ or ゜, and a base
     * listed in KANA_CHARS_NORMALIZED is then mapped to its half-width form; mark is null when c
     * carried none. Example: バ gives [ﾊ, ゛].
     */
    protected List splitDakuten(char c) {
        char dakuten = 0;
        if (DAKUTEN_CHARS.indexOf(c) >= 0) {
            c = DAKUTEN_BASE_CHARS.charAt(DAKUTEN_CHARS.indexOf(c));
            dakuten = '゛';  // combining
        }
        if (HANDAKUTEN_CHARS.indexOf(c) >= 0) {
            c = HANDAKUTEN_BASE_CHARS.charAt(HANDAKUTEN_CHARS.indexOf(c));
            dakuten = '゜';  // combining semi-voiced
        }
        if (KANA_CHARS_NORMALIZED.indexOf(c) >= 0) {
            c = KANA_CHARS.charAt(KANA_CHARS_NORMALIZED.indexOf(c));
            // the diacritic found above is still reported for a mapped kana
        }
        return Arrays.asList(c, dakuten == 0 ? null : dakuten);
    }

    protected void toHalfWidthAscii(StringBuilder input) {
        for (int i = 0; i < input.length(); ++i) {
            if ('０' <= input.charAt(i) && input.charAt(i) <= '９') {
                input.setCharAt(i, (char)(input.charAt(i) - '０' + '0'));
            }
            if (('Ａ' <= input.charAt(i) && input.charAt(i) <= 'Ｚ') ||
                    ('ａ' <= input.charAt(i) && input.charAt(i) <= 'ｚ')) {
                input.setCharAt(i, (char)(input.charAt(i) - 'Ａ' + 'A'));
            }
            if (input.charAt(i) == '　') {
                input.setCharAt(i, ' ');
            }

        }
    }

    /**
     * The order matters: kana are merged and widened before katakana becomes hiragana, and letters
     * become ASCII before toLowerCase, which only handles A to Z.
     */
    protected StringBuilder normalize(String text) {
        StringBuilder normalized = new StringBuilder(text);
        toFullWidthKana(normalized);
        katakanaToHiragana(normalized);
        toHalfWidthAscii(normalized);
        toLowerCase(normalized);
        return normalized;
    }

    /**
     * Maps ァ..ヶ to hiragana but keeps ヴ as it is and turns ゔ into ヴ, so both spellings normalize
     * to ヴ.
     */
    protected void katakanaToHiragana(StringBuilder input) {
        for (int i = 0; i < input.length(); ++i) {
            if ('ァ' <= input.charAt(i) && input.charAt(i) <= 'ヶ' && input.charAt(i) != 'ヴ') {
                input.setCharAt(i, (char)(input.charAt(i) - 'ァ' + 'ぁ'));
            }
            if (input.charAt(i) == 'ゔ') {
                input.setCharAt(i, 'ヴ');
            }
        }
    }

    protected void toLowerCase(StringBuilder input) {
        for (int i = 0; i < input.length(); ++i) {
            if ('A' <= input.charAt(i) && input.charAt(i) <= 'Z') {
                input.setCharAt(i, Character.toLowerCase(input.charAt(i)));
            }
        }
    }
}
