/*
 * Sorts lists of SortableItem by group key and then by sort key, comparing the keys one character
 * at a time. Every comparison goes through one lazily built SortKeyComparator, which shares a
 * RuleBasedCollator that orders digits before uppercase and uppercase before lowercase. Items with
 * an empty sort key go last. Within a group, letters and digits are collated, Han characters are
 * compared through their short pinyin, and other characters sort after both. sortedCopy leaves its
 * input untouched, while sortInPlace reorders the list it is given.
 */
package com.cydalin.android.truck.manager.utils;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.RuleBasedCollator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 按字母排序,中文装华语拼音排序
 */

public final class NameSortUtil {
    private static final String logTag = "NameSortUtil";

    private NameSortUtil() {
    }

    /**
     * 让对象实现此接口就能享受按字母排序功能
     */
    public interface SortableItem {
        /**
         * 返回key,用于关联此对象的排序位置
         */
        String getSortKey();

        /**
         * 排序用到的分组名称。当两个对象分组名称相同，其排序规则与英文相同；不同则按分组名称排序。
         *
         * @return 当不需要分组时，返回空字符串即可。
         */
        String getGroupKey();
    }

    /**
     * 返回一个副本,其中所有对象的排序已经被处理过,可直接使用
     */
    public static <T extends SortableItem> List<T> sortedCopy(final List<T> items) {
        // The sort works on a fresh ArrayList, so the caller's list keeps its order; an empty
        // input gives an empty list.
        ArrayList<T> temp = new ArrayList<T>();
        temp.addAll(items);
        Collections.sort(temp, SortKeyComparator.getInstance());
        return temp;
    }

    /**
     * 对传入的集合内的对象进行排序,会改变原始集合中对象的位置
     */
    @Deprecated
    public static <T extends SortableItem> void sortInPlace(List<T> items) {
        // Reorders the caller's list through Collections.sort, so an unmodifiable list throws
        // UnsupportedOperationException.
        Collections.sort(items, SortKeyComparator.getInstance());
    }

    /**
     * 比较两个对象中key的字母表以确定其中一个赵项目在列表上的位置
     */
    private static class SortKeyComparator<T extends SortableItem> implements Comparator {

        /**
         * '<' is a primary step and ',' a tertiary one, so any digit sorts before any uppercase
         * letter, and any uppercase letter before any lowercase one. Characters inside one
         * comma-separated run still differ at the collator's default tertiary strength.
         */
        private static final String collationRules = "& 0,1,2,3,4,5,6,7,8,9<A,B,C,D,E,F,G,H,I,J,K,L,M,N,O,P,Q,R,S,T,U,V,W,X,Y,Z<a,b,c,d,e,f,g,h,i,j,k,l,m,n,o,p,q,r,s,t,u,v,w,x,y,z";
        /**
         * Character classes applied to single characters: the Han range and its complement, ASCII
         * letters and digits, and anything that is neither of these.
         */
        private static final String nonHanPattern = "[^\\u4e00-\\u9faf]+";
        private static final String hanPattern = "[\\u4e00-\\u9faf]";
        private static final String nonAlnumPattern = "[^a-zA-Z0-9]+";
        private static final String nonAlnumHanPattern = "[^a-zA-Z0-9\\u4e00-\\u9fa5]+";
        /**
         * volatile, so the double-checked initialization in getInstance publishes a fully built
         * comparator.
         */
        private static volatile SortKeyComparator instance;
        /**
         * Assigned in getInstance before instance is, so it is set by the time any caller holds
         * the comparator, unless parsing the rules failed.
         */
        private static RuleBasedCollator collator;

        private static SortKeyComparator getInstance() {
            if (instance == null) {
                synchronized (NameSortUtil.class) {
                    if (instance == null) {
                        try {
                            // A ParseException is only logged; collator then stays null, and the
                            // comparator is created anyway.
                            collator = new RuleBasedCollator(collationRules);
                        } catch (ParseException e) {
                            LogUtils.error(logTag, e);
                        }
                        instance = new SortKeyComparator();
                    }
                }
            }
            return instance;
        }

        @Override
        public int compare(Object o1, Object o2) {
            // Unchecked casts; the generic bounds of sortedCopy and sortInPlace keep every element
            // a SortableItem.
            return compareItems((T) o1, (T) o2);
        }

        public int compareItems(T item1, T item2) {
            String sortKey1 = item1.getSortKey();
            String sortKey2 = item2.getSortKey();

            // Items with a null or empty sort key go after all others.
            if (TextUtils.isEmpty(sortKey1)) {
                return TextUtils.isEmpty(sortKey2) ? 0 : 1;
            } else if (TextUtils.isEmpty(sortKey2)) {
                return -1;
            }

            int result;
            result = compareGrouped(sortKey1, sortKey2, item1, item2);

            return result;
        }

        /**
         * Substitutes each Han character found with its short pinyin from charToPinyin. An empty
         * pinyin leaves the character unchanged.
         */
        private String replaceHanWithPinyin(String text) {
            Pattern p = Pattern.compile(hanPattern);
            Matcher m = p.matcher(text);
            while (m.find()) {
                String pinyin = charToPinyin(m.group(0).charAt(0));
                if (!TextUtils.isEmpty(pinyin)) {
                    text = text.replaceAll(m.group(0), pinyin);
                }
            }
            return text;
        }

        /**
         * Collates the keys when the first item has no group key or when both items share one;
         * items in differing groups compare equal here.
         */
        private int compareByCollator(Object sortKey1, Object sortKey2, T item1, T item2) {
            int result;

            if (TextUtils.isEmpty(item1.getGroupKey())) {
                result = collator.compare(String.valueOf(sortKey1), String.valueOf(sortKey2));
            } else if (item1.getGroupKey().equals(item2.getGroupKey())) {
                result = collator.compare(String.valueOf(sortKey1), String.valueOf(sortKey2));
            } else {
                result = 0;
            }
            return result;
        }

        /**
         * Converts both keys to pinyin and collates the first differing character, falling back to
         * collating the original keys when one pinyin string is a prefix of the other.
         * compareSortKeys passes one Han character per key, so two characters with initials 'z'
         * and 'l' compare as 'z' against 'l', and the second one sorts first.
         */
        private int compareTransliterated(String sortKey1, String sortKey2, T item1, T item2) {
            int result;

            String pinyinKey1 = replaceHanWithPinyin(sortKey1);
            String pinyinKey2 = replaceHanWithPinyin(sortKey2);
            for (int i = 0; i < pinyinKey1.length() && i < pinyinKey2.length(); i++) {
                char cha1 = pinyinKey1.charAt(i);
                char cha2 = pinyinKey2.charAt(i);
                if (cha1 != cha2) {
                    result = compareByCollator(String.valueOf(cha1), String.valueOf(cha2), item1, item2);
                    return result;
                }
            }
            result = compareByCollator(sortKey1, sortKey2, item1, item2);
            return result;
        }

        /**
         * Items in different groups are ordered by their group keys, with an empty group key
         * first. Items in the same group, or both without a group key, have their keys compared;
         * identical keys compare equal without further work.
         */
        private int compareGrouped(String sortKey1, String sortKey2, T item1, T item2) {

            int result;
            String groupKey1 = TextUtils.isEmpty(item1.getGroupKey()) ? "" : item1.getGroupKey();
            String groupKey2 = TextUtils.isEmpty(item2.getGroupKey()) ? "" : item2.getGroupKey();
            if (groupKey1.equals(groupKey2)) {
                // Equal keys short-circuit to 0. Without this, compareSortKeys would walk two
                // identical keys and return -1.
                result = sortKey1.equals(sortKey2) ? 0 : compareSortKeys(sortKey1, sortKey2, item1, item2);
            } else {
                // This is plain UTF-16 ordering, not the collator, so group "B" sorts before group
                // "a".
                result = groupKey1.compareTo(groupKey2);
            }
            return result;
        }

        /**
         * Decides at the first differing position, up to the shorter length. Letters and digits go
         * through the collator, and two Han characters go through pinyin. Otherwise letters and
         * digits come before Han, Han comes before other characters, and two other characters are
         * ordered by char value. Example: "a1" against "a#" differ at index 1; '#' is special and
         * '1' is not, so the result is -1.
         */
        private int compareSortKeys(String sortKey1, String sortKey2, T item1, T item2) {
            int result = 1;
            int length = Math.min(sortKey1.length(), sortKey2.length());
            for (int i = 0; i < length; i++) {
                String text1 = sortKey1.substring(i, i + 1);
                String text2 = sortKey2.substring(i, i + 1);

                if (text1.equals(text2)) {
                    continue;
                }

                if (!hasNonAlnum(text1) && !hasNonAlnum(text2)) {
                    result = collator.compare(text1, text2);
                } else if (!hasNonHan(text1) && !hasNonHan(text2)) {
                    result = compareTransliterated(text1, text2, item1, item2);
                } else if (hasSpecialChar(text1) && !hasSpecialChar(text2)) {
                    result = 1;
                } else if (!hasSpecialChar(text1) && hasSpecialChar(text2)) {
                    result = -1;
                } else if (!hasNonAlnum(text1) && hasNonAlnum(text2)) {
                    result = -1;
                } else if (hasNonAlnum(text1) && !hasNonAlnum(text2)) {
                    result = 1;
                } else {
                    result = text1.compareTo(text2);
                }

                return result;
            }

            // Every compared character matched, so the shorter key goes first, as "ab" does before
            // "abc". Equal lengths mean identical keys, which compareGrouped never passes in.
            if (sortKey1.length() <= sortKey2.length()) {
                result = -1;
            } else
                result = 1;

            return result;
        }

        /**
         * Keeps the character itself when the call throws ArrayIndexOutOfBoundsException or PinyinException.
         */
        private String charToPinyin(char c) {
            String result = "" + c;
            try {
                result = com.github.stuxuhai.jpinyin.PinyinHelper.getShortPinyin("" + c);
            } catch (ArrayIndexOutOfBoundsException | com.github.stuxuhai.jpinyin.PinyinException e) {
                LogUtils.error(logTag, e);
            }
            return result;
        }

        private boolean hasSpecialChar(String text1) {
            Pattern pattern = Pattern.compile(nonAlnumHanPattern);
            Matcher matcher = pattern.matcher(text1);
            return matcher.find();
        }

        /**
         * For the one-character strings compareSortKeys passes, these finders are true when that
         * character is outside, in turn, ASCII letters, digits and the Han range (hasSpecialChar);
         * ASCII letters and digits (hasNonAlnum); and the Han range (hasNonHan).
         */
        private boolean hasNonAlnum(String text1) {
            Pattern pattern = Pattern.compile(nonAlnumPattern);
            Matcher matcher = pattern.matcher(text1);
            return matcher.find();
        }

        private boolean hasNonHan(String str) {
            Pattern pattern = Pattern.compile(nonHanPattern);
            Matcher matcher = pattern.matcher(str);
            return matcher.find();
        }

    }
}
