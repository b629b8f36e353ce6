/*
 * Turns the ad server's XML text into a ShownItem or an AdPage using a pull parser. open positions
 * the parser on the expected root. Each parse loop then walks the start tags below it, reads each
 * leaf element's text with nextText and sets the field of the same name. Any exception, whether
 * from malformed XML, a wrong root, an element with children where text is expected, or a number
 * that doesn't parse, makes the method return null rather than a partial model.
 */
package kr.com.dradelix.sdk.pan.parser;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;
import java.util.ArrayList;

import kr.com.dradelix.sdk.pan.model.AdInfo;
import kr.com.dradelix.sdk.pan.model.AdPage;
import kr.com.dradelix.sdk.pan.model.ShownItem;

/**
 * 광고 서버의 XML을 모델로 바꾼다. 모델의 필드마다 같은 이름의 요소가 하나씩 있다.
 * <pre>
 * &lt;entry&gt;&lt;itemId/&gt;&lt;label/&gt;&lt;imageUrl/&gt;&lt;packageName/&gt;&lt;clickCount/&gt;&lt;shownCount/&gt;&lt;/entry&gt;
 * &lt;page&gt;&lt;totalCount/&gt;&lt;pageIndex/&gt;&lt;pageSize/&gt;&lt;item&gt;(AdInfo의 필드)&lt;/item&gt;...&lt;/page&gt;
 * </pre>
 * 파싱할 수 없으면 null을 리턴 한다.
 */
public final class XmlParser {

	public final static ShownItem parseEntry(String xml) {
		try {
			XmlPullParser parser = open(xml, "entry");
			ShownItem item = new ShownItem();
			// The loop calls next before checking the event, so the root start tag that open left
			// current is skipped. Elements with other names are read and ignored, and a repeated
			// element overwrites the earlier value.
			while (parser.next() != XmlPullParser.END_DOCUMENT) {
				if (parser.getEventType() != XmlPullParser.START_TAG) {
					continue;
				}
				String name = parser.getName();
				// nextText leaves the parser on the element's end tag, so the following next moves
				// past it. An element that has child elements makes nextText throw.
				String text = parser.nextText();
				if ("itemId".equals(name)) {
					item.setItemId(text);
				} else if ("label".equals(name)) {
					item.setLabel(text);
				} else if ("imageUrl".equals(name)) {
					item.setImageUrl(text);
				} else if ("packageName".equals(name)) {
					item.setPackageName(text);
				} else if ("clickCount".equals(name)) {
					// Empty or non-numeric text makes parseInt throw, which turns the whole entry
					// into null.
					item.setClickCount(Integer.parseInt(text));
				} else if ("shownCount".equals(name)) {
					item.setShownCount(Integer.parseInt(text));
				}
			}
			return item;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * While info is null, fields go to the page; between an item's start and end tags, they go to
	 * the current AdInfo. For example,
	 * <page><totalCount>12</totalCount><item><title>A</title></item></page> gives totalCount 12
	 * and one AdInfo whose title is A.
	 */
	public final static AdPage parseItemList(String xml) {
		try {
			XmlPullParser parser = open(xml, "page");
			AdPage page = new AdPage();
			ArrayList<AdInfo> items = new ArrayList<AdInfo>();
			AdInfo info = null;
			while (parser.next() != XmlPullParser.END_DOCUMENT) {
				// The item end tag is checked before the START_TAG filter, which would otherwise
				// skip it. The finished AdInfo is added and info is cleared, so any later fields
				// belong to the page again.
				if (parser.getEventType() == XmlPullParser.END_TAG && "item".equals(parser.getName())) {
					items.add(info);
					info = null;
				}
				if (parser.getEventType() != XmlPullParser.START_TAG) {
					continue;
				}
				String name = parser.getName();
				// item has child elements, so nextText is never called on it; its start tag only
				// begins a new AdInfo.
				if ("item".equals(name)) {
					info = new AdInfo();
					continue;
				}
				String text = parser.nextText();
				if (info == null) {
					if ("totalCount".equals(name)) {
						page.setTotalCount(Integer.parseInt(text));
					} else if ("pageIndex".equals(name)) {
						page.setPageIndex(Integer.parseInt(text));
					} else if ("pageSize".equals(name)) {
						page.setPageSize(Integer.parseInt(text));
					}
				} else {
					setAdInfo(info, name, text);
				}
			}
			// Items keep their document order. A page with no item elements gets an empty list,
			// not null.
			page.setItems(items);
			return page;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Unknown names are ignored. position and versionCode go through parseInt, so one bad number
	 * fails the whole page.
	 */
	private final static void setAdInfo(AdInfo info, String name, String text) {
		if ("packageName".equals(name)) {
			info.setPackageName(text);
		} else if ("startDate".equals(name)) {
			info.setStartDate(text);
		} else if ("appId".equals(name)) {
			info.setAppId(text);
		} else if ("appName".equals(name)) {
			info.setAppName(text);
		} else if ("iconUrl".equals(name)) {
			info.setIconUrl(text);
		} else if ("linkUrl".equals(name)) {
			info.setLinkUrl(text);
		} else if ("title".equals(name)) {
			info.setTitle(text);
		} else if ("imageUrl".equals(name)) {
			info.setImageUrl(text);
		} else if ("description".equals(name)) {
			info.setDescription(text);
		} else if ("thumbUrl".equals(name)) {
			info.setThumbUrl(text);
		} else if ("position".equals(name)) {
			info.setPosition(Integer.parseInt(text));
		} else if ("versionCode".equals(name)) {
			info.setVersionCode(Integer.parseInt(text));
		}
	}

	/** 루트 요소가 root가 아니면 예외를 던진다. */
	private final static XmlPullParser open(String xml, String root) throws Exception {
		// nextTag skips whitespace before the first element. Because the namespace passed to
		// require is null, the root name is matched in any namespace.
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(new StringReader(xml));
		parser.nextTag();
		parser.require(XmlPullParser.START_TAG, null, root);
		return parser;
	}
}
