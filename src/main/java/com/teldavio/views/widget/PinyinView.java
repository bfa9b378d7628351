/*
 * Draws sentences written as space-separated Chinese words, a caret, space-separated pinyin and an
 * optional second caret with a translation, with each pinyin centred above its word. setText
 * clears realH, so the next onMeasure calls init to split the text into Item records with
 * positions and a total height. onDraw then paints those records instead of the normal text. Text
 * without a caret falls back to ordinary TextView drawing. Rows wrap at the measured width, so
 * init must run after super.onMeasure.
 */
package com.teldavio.views.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.TextView;

import com.teldavio.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * @Description: 自定义拼音+汉字显示
 */

public class PinyinView extends TextView {

	final String TAG = "Pinyin----------";
	/**
	 * Labels with positions, built by init; filled only when the text contains a caret, so it
	 * stays null while drawDirectly is true.
	 */
	private List<Item> items = null;
	private boolean drawDirectly = false;
	/**
	 * Total content height from the last layout; 0 means the layout is rebuilt on the next
	 * measure.
	 */
	private int realH = 0;

	public PinyinView(Context context) {
		super(context);
	}

	public PinyinView(Context context, AttributeSet attrs, int dfStyle) {
		super(context, attrs, dfStyle);
	}

	public PinyinView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {

		if (drawDirectly) {
			super.onDraw(canvas);
		} else {
			// Pinyin labels that end in a full-width bracketed part or that start with digits are
			// not painted.
			Pattern pattern = Pattern.compile(".*（.*）|[0-9]+.*");
			Paint mPaint = getPaint();
			mPaint.setColor(this.getCurrentTextColor());

			for (Item item : items) {
				Matcher matcher = pattern.matcher(item.mLabel);
				if (2 == item.type && matcher.matches()) {

				} else {
					canvas.drawText(item.mLabel, item.pointX, item.pointY, mPaint);
				}
			}

			// If the view was laid out shorter than the computed content, request the full height
			// so lower rows are not clipped.
			if (this.getMeasuredHeight() < realH) {
				this.setHeight(realH);
			}

		}

	}

	public void setText(CharSequence text, BufferType type) {
		super.setText(text, type);
		realH = 0; // 每次赋值重置
	}

	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		// init leaves realH at 0 for text without a caret, so in that case init runs again on
		// every measure.
		if (realH == 0) {
			init();
		}

		if (!drawDirectly) {
			this.setHeight(realH);
		}

	}

	private void init() {
		// A single caret anywhere in the text switches the whole view to the custom layout.
		if (TextUtils.isEmpty(getText()) || getText().toString().indexOf("^") == -1) {
			drawDirectly = true;
		} else {

			items = new ArrayList<Item>();
			drawDirectly = false;
			String text = getText().toString();
			if (text.indexOf("\n") == 0) { // 去掉第一个换行符
				text = text.substring(1);
			}

			Paint mPaint = getPaint();
			int originalX = this.getPaddingLeft();
			int originalY = Utils.sp2px(getContext(), 16);
			int width = getMeasuredWidth();
			getMeasuredHeight();
			// Usable row width is the measured width less 16dp, and less the view's left position
			// when that is positive.
			int pandding = Utils.dp2px(16);
			int lineHeight = this.getLineHeight();
			if (getLeft() > 0) {
				pandding += getLeft();
			}
			width -= pandding;

			// padding is added to each token's measured width and again before the next token, so
			// neighbouring tokens sit 16dp apart.
			int padding = Utils.dp2px(8);
			float spacing = Utils.dp2px(6);

			lineHeight = lineHeight + (int) spacing;

			float x1 = originalX;
			float y1 = originalY;
			float x2 = originalX;
			float y2 = originalY + lineHeight;
			float lineWidthForPinyin = 0;
			float lineWidthForHanzi = 0;
			float nameWidth = 0;

			int lineIndex = 0;

			String element[] = text.split("\n");
			// Detects a leading speaker label such as "男：" or "A:"; a ★ also marks a label.
			Pattern pattern = Pattern.compile(".*[男|女|问|A-Z|1-9]+[:|：|.]+.*");

			for (String string : element) {

				// 每一句另起一行：拼音行在上一句汉字行之下
				if (lineIndex > 0) {
					y1 = y2 + lineHeight;
					y2 = y1 + lineHeight;
				}
				String name = null;

				Matcher matcher = pattern.matcher(string);
				if (matcher.matches() || string.indexOf("★") != -1) {
					int nameEnd = string.indexOf("★");
					if (nameEnd == -1) {
						if (string.indexOf(":") >= 0) {
							nameEnd = string.indexOf(":");
						} else {
							nameEnd = string.indexOf("：");
						}
					}
					if (nameEnd == -1)
						nameEnd = string.indexOf(".");

					// Only a delimiter at index 0 or 1 counts, e.g. "男：你 好^nǐ hǎo" gives name "男："
					// and leaves "你 好^nǐ hǎo".
					if (nameEnd > 1)
						nameEnd = -1;

					if (nameEnd != -1) {
						name = string.substring(0, nameEnd + 1);
						// nameWidth is not reset between sentences, so sentences after a labelled
						// one keep the same indent.
						nameWidth = mPaint.measureText(name);
						string = string.substring(nameEnd + 1);
					}

				}

				Log.e("Pinyin error:", string);
				String[] strs = string.split("\\^");
				List<String> hanziList = stringList(strs[0]);
				// Part 0 holds the words, part 1 the pinyin and part 2 a translation; a sentence
				// without a caret gets one empty pinyin per word, and words or pinyin beyond the
				// shorter list are dropped.
				List<String> pinyinList = strs.length > 1 ? stringList(strs[1]) : Collections.nCopies(hanziList.size(), "");
				int max = Math.min(pinyinList.size(), hanziList.size());
				boolean isNewLine = true;
				for (int i = 0; i < max; i++) {

					String pinyin = pinyinList.get(i);
					String hanzi = hanziList.get(i);

					float pinyinWidth = mPaint.measureText(pinyin) + padding;
					float hanziWidth = mPaint.measureText(hanzi) + padding;

					float nameOffset = 0;
					if (nameWidth > 0) {
						nameOffset += nameWidth + padding;
					}

					if (!isNewLine) {
						// Wrap when either row, with the new token and the label indent, would
						// reach the usable width; both baselines then move down.
						float lineRight = Math.max(originalX + lineWidthForPinyin + pinyinWidth + nameOffset, originalX + lineWidthForHanzi + hanziWidth + nameOffset);

						if (lineRight >= width) {
							isNewLine = true;
							y1 = y2 + lineHeight;
							y2 = y1 + lineHeight;
						}
					}

					if (i == 0 || isNewLine) {
						lineWidthForPinyin = pinyinWidth;
						lineWidthForHanzi = hanziWidth;
						x1 = originalX;
						x2 = originalX;
						isNewLine = false;

					} else {
						// Each row advances by its own widths and both are then set to the larger,
						// so every word column starts where the wider label of the previous pair
						// ended.
						lineWidthForPinyin += padding;
						x1 = originalX + lineWidthForPinyin;
						lineWidthForPinyin += pinyinWidth;

						lineWidthForHanzi += padding;
						x2 = originalX + lineWidthForHanzi;
						lineWidthForHanzi += hanziWidth;
					}

					float maxP = Math.max(x1, x2);
					if (nameWidth != 0) {
						maxP += (padding + nameWidth);
					}

					// 拼音和汉字相同位置
					float controlPinyinX = maxP, controlHanziX = maxP;

					// The narrower label is shifted by half the width difference, e.g. 40px of
					// pinyin over a 24px word moves the word right by 8px.
					float centerOffset = (Math.max(pinyinWidth, hanziWidth) - Math.min(pinyinWidth, hanziWidth)) / 2;
					if (pinyinWidth >= hanziWidth) {
						controlHanziX += centerOffset;
					} else {
						controlPinyinX += centerOffset;
					}

					Item item = new Item(pinyin, controlPinyinX, y1, 2);
					items.add(item);

					// The speaker label is added once, with the first token, at the left edge of
					// the word row.
					if (!TextUtils.isEmpty(name)) {
						item = new Item(name, originalX, y2, 1);
						items.add(item);
						name = null;
					}

					item = new Item(hanzi, controlHanziX, y2, 1);
					items.add(item);

					float lineWidth = Math.max(lineWidthForPinyin, lineWidthForHanzi);
					lineWidthForPinyin = lineWidthForHanzi = lineWidth;
				}

				// A translation gets its own row under the words, and the next sentence starts
				// below it.
				if (strs.length == 3) {
					y2 += lineHeight;
					Item tranItem = new Item(strs[strs.length - 1], originalX, y2, 1);
					items.add(tranItem);

				}

				lineIndex++;
			}

			// The height ends 10sp below the last baseline.
			realH = (int) y2 + Utils.sp2px(getContext(), 10);

		}

	}

	private List<String> stringList(String str) {

		// Splits on each single whitespace character, so two adjacent spaces give an empty token
		// that still takes a column.
		String[] array = str.split("\\s");
		List<String> list = new ArrayList<String>();
		if (array != null) {
			for (String s : array) {
				list.add(s);
			}
		}
		return list;

	}

	/**
	 * One label and its baseline position; type 2 marks pinyin, which onDraw may skip, while
	 * words, speaker labels and translations use type 1.
	 */
	private class Item {
		public String mLabel;
		public float pointX;
		public float pointY;
		public int type; // mLabel的类型：1为汉字；2为拼音。

		public Item(String label, float x, float y, int type) {
			mLabel = label;
			pointX = x;
			pointY = y;
			this.type = type;
		}
	}
}
