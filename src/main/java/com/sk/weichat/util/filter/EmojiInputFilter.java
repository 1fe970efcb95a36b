/*
 * Turns emoji text tags such as "[smile]" typed or pasted into an EditText into inline images. The
 * constructor builds an escaped alternation regex and a tag-to-drawable map from the two parallel
 * static tables. filter checks each inserted chunk against that regex and, on a hit, hands it to
 * addEmojiSpans. addEmojiSpans returns a copy of the chunk where each tag keeps its characters but
 * is drawn as an ImageSpan. Only tags wholly inside one inserted chunk get an image, so a tag
 * typed one key at a time stays plain text.
 */
package com.sk.weichat.util.filter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.ArrayMap;

import com.sk.weichat.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 过滤输入EditText中的Emoji表达
 */
public class EmojiInputFilter implements InputFilter {

    /**
     * Maps each tag in faceScr to the drawable ID at the same index in faceImages.
     */
    private ArrayMap<String, Integer> faceBook;
    /**
     * Kept as a string so filter can wrap it for a whole-string test with String.matches.
     */
    private final String regex;
    /**
     * Compiled once from regex and used by addEmojiSpans to find every tag occurrence.
     */
    private final Pattern pattern;

    /**
     * Used only to load the emoji drawables.
     */
    private Context context;

    /**
     * Side length in pixels of each emoji image, not in dp.
     */
    private int emojiDpSize;

    /**
     * regex must be built before pattern is compiled from it; buildEmojiToRes throws
     * IllegalStateException here if the two tables differ in length.
     */
    public EmojiInputFilter(Context context) {
        this.context = context;
        regex = buildRegex();
        pattern = Pattern.compile(regex);
        faceBook = buildEmojiToRes();
        // Converts 20 dp to pixels with rounding, using the system display density rather than the
        // context's; for example density 3.0 gives 60.5, cast to 60.
        emojiDpSize = (int) (Resources.getSystem().getDisplayMetrics().density * 20 + 0.5f);
    }

    /**
     * Returning null tells the EditText to keep the inserted text as is, while a returned sequence
     * replaces source[start, end).
     */
    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // Only the newly inserted range is examined, so tags already in dest are not matched
        // again.
        if (end > start) {
            source = source.subSequence(start, end);
        }

        // An empty source, as on a plain deletion, has nothing to replace.
        if (TextUtils.isEmpty(source)) {
            return null;
        }

        // String.matches needs the whole string to match, so the pattern is wrapped in ".*", and
        // (?s) lets "." cross newlines so a tag after a line break is still found.
        if (source.toString().matches("(?s).*" + regex + ".*")) {
            return addEmojiSpans(source);
        }
        return null;
    }

    /**
     * SpannableStringBuilder copies source together with any spans it already carries, and each
     * tag keeps its characters with an image drawn over them; "hi[smile]" gets one span over
     * indices 2 to 9.
     */
    private CharSequence addEmojiSpans(CharSequence source) {
        SpannableStringBuilder smileyOutput = new SpannableStringBuilder(source);
        Matcher m = pattern.matcher(source);
        while (m.find()) {
            // The lookup cannot miss because regex and faceBook are built from the same faceScr
            // entries.
            int resId = faceBook.get(m.group());
            Drawable drawable = ContextCompat.getDrawable(context, resId);
            drawable.setBounds(0, 0, emojiDpSize, emojiDpSize);
            // EXCLUSIVE_EXCLUSIVE keeps text typed right before or after a tag out of the image
            // span.
            smileyOutput.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM), m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return smileyOutput;
    }

    // 构建匹配任一表情文本的正则，形如 (a|b|c)
    private String buildRegex() {
        StringBuilder sb = new StringBuilder(faceScr.length * 3);
        sb.append('(');
        for (String s : faceScr) {
            sb.append(Pattern.quote(s)).append('|');
        }
        // Swaps the trailing "|" for the closing parenthesis; with an empty table the opening "("
        // would be swapped instead, giving ")", which Pattern.compile rejects.
        sb.replace(sb.length() - 1, sb.length(), ")");
        return sb.toString();
    }

    /**
     * Pairs the two tables by index, so their order defines which image each tag shows.
     */
    private ArrayMap<String, Integer> buildEmojiToRes() {
        if (EmojiInputFilter.faceImages.length != faceScr.length) {
            throw new IllegalStateException("Emoji resource ID/text mismatch");
        }
        ArrayMap<String, Integer> map = new ArrayMap<>(faceScr.length);
        for (int i = 0; i < faceScr.length; i++) {
            map.put(faceScr[i], faceImages[i]);
        }
        return map;
    }

    /**
     * Drawable IDs matched by position with faceScr; entries must be added or removed at the same
     * index in both arrays.
     */
    private static final int[] faceImages = {
            R.drawable.smile,
            R.drawable.pie_mouth,
            R.drawable.color,
            R.drawable.a_daze,
            R.drawable.proud,
            R.drawable.tears,
            R.drawable.crying,
            R.drawable.shy,
            R.drawable.shut_up,
            R.drawable.sleep,
            R.drawable.embarrassed,
            R.drawable.angry,
            R.drawable.naughty,
            R.drawable.with_teeth,
            R.drawable.surprised,
            R.drawable.feel_bad,
            R.drawable.orz,
            R.drawable.crazy,
            R.drawable.spit,
            R.drawable.steal_smile,
            R.drawable.cheerful,
            R.drawable.supercilious_look,
            R.drawable.arrogance,
            R.drawable.trapped,
            R.drawable.panic,
            R.drawable.rustic_laughter,
            R.drawable.leisurely,
            R.drawable.curse,
            R.drawable.doubt,
            R.drawable.hush,
            R.drawable.dizzy,
            R.drawable.failure,
            R.drawable.skeleton,
            R.drawable.knock,
            R.drawable.good_bye,
            R.drawable.wipe_perspiration,
            R.drawable.nosepick,
            R.drawable.handclap,
            R.drawable.snicker,
            R.drawable.bahr,
            R.drawable.despise,
            R.drawable.injustice,
            R.drawable.fast_cry,
            R.drawable.insidious,
            R.drawable.kiss,
            R.drawable.poor,
            R.drawable.happy_smile,
            R.drawable.sick,
            R.drawable.flushed,
            R.drawable.lol,
            R.drawable.terror,
            R.drawable.let_down,
            R.drawable.duh,
            R.drawable.hey,
            R.drawable.facepalm,
            R.drawable.sinister_smile,
            R.drawable.wit,
            R.drawable.frown,
            R.drawable.yeah,
            R.drawable.eat_melon,
            R.drawable.cheer,
            R.drawable.khan,
            R.drawable.shocked,
            R.drawable.cold,
            R.drawable.social,
            R.drawable.yellowdog,
            R.drawable.noprob,
            R.drawable.slap,
            R.drawable.wow,
            R.drawable.boring,
            R.drawable.awesome,
            R.drawable.letmesee,
            R.drawable.sigh,
            R.drawable.hurt,
            R.drawable.broken_face,
            R.drawable.determined,
            R.drawable.keepfighting,

            R.drawable.lips,
            R.drawable.heart,
            R.drawable.brokenheart,
            R.drawable.hug,
            R.drawable.thumbsup,
            R.drawable.thumbsdown,
            R.drawable.shake,
            R.drawable.peace,
            R.drawable.smiley_b,
            R.drawable.beckon,
            R.drawable.fist,
            R.drawable.ok,
            R.drawable.worship,
            R.drawable.beer,
            R.drawable.coffee,
            R.drawable.cake,
            R.drawable.flowers,
            R.drawable.wilt,
            R.drawable.cleaver,
            R.drawable.bomb,
            R.drawable.poo,
            R.drawable.moon,
            R.drawable.sun,
            R.drawable.party,
            R.drawable.gift,
            R.drawable.red_packet,
            R.drawable.mahjong,
            R.drawable.blessing,
            R.drawable.fireworks,
            R.drawable.pig,
            R.drawable.watermelon,};
    /**
     * Tag text the user sees and types, where index i shows the image at faceImages[i].
     */
    private static final String[] faceScr = {
            "[smile]",
            "[pie_mouth]",
            "[color]",
            "[a_daze]",
            "[proud]",
            "[tears]",
            "[crying]",
            "[shy]",
            "[shut_up]",
            "[sleep]",
            "[embarrassed]",
            "[angry]",
            "[naughty]",
            "[with_teeth]",
            "[surprised]",
            "[feel_bad]",
            "[orz]",
            "[crazy]",
            "[spit]",
            "[steal_smile]",
            "[cheerful]",
            "[supercilious_look]",
            "[arrogance]",
            "[trapped]",
            "[panic]",
            "[rustic_laughter]",
            "[leisurely]",
            "[curse]",
            "[doubt]",
            "[hush]",
            "[dizzy]",
            "[failure]",
            "[skeleton]",
            "[knock]",
            "[good_bye]",
            "[wipe_perspiration]",
            "[nosepick]",
            "[handclap]",
            "[snicker]",
            "[bahr]",
            "[despise]",
            "[injustice]",
            "[fast_cry]",
            "[insidious]",
            "[kiss]",
            "[poor]",
            "[happy_smile]",
            "[sick]",
            "[flushed]",
            "[lol]",
            "[terror]",
            "[let_down]",
            "[duh]",
            "[hey]",
            "[facepalm]",
            "[sinister_smile]",
            "[wit]",
            "[frown]",
            "[yeah]",
            "[eat_melon]",
            "[cheer]",
            "[khan]",
            "[shocked]",
            "[cold]",
            "[social]",
            "[yellowdog]",
            "[noprob]",
            "[slap]",
            "[wow]",
            "[boring]",
            "[awesome]",
            "[letmesee]",
            "[sigh]",
            "[hurt]",
            "[broken_face]",
            "[determined]",
            "[keepfighting]",

            "[lips]",
            "[heart]",
            "[brokenheart]",
            "[hug]",
            "[thumbsup]",
            "[thumbsdown]",
            "[shake]",
            "[peace]",
            "[smiley_b]",
            "[beckon]",
            "[fist]",
            "[ok]",
            "[worship]",
            "[beer]",
            "[coffee]",
            "[cake]",
            "[flowers]",
            "[wilt]",
            "[cleaver]",
            "[bomb]",
            "[poo]",
            "[moon]",
            "[sun]",
            "[party]",
            "[gift]",
            "[red_packet]",
            "[mahjong]",
            "[blessing]",
            "[fireworks]",
            "[pig]",
            "[watermelon]"};
}
