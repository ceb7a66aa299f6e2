/*
 * Serves the framework's localization requests: the handler installed on the LocalizationChannel
 * in the constructor returns an Android string resource in a requested locale. parseLocale turns a
 * tag string into a Locale, resolveLocale picks one supported locale against the device's
 * configured locales, and sendLocales sends a configuration's locales over the same channel. Each
 * lookup branches on the Android API level.
 */
package app.engine.locale;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;

import io.flutter.embedding.engine.systemchannels.LocalizationChannel;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/*
 *
 * Handles locale requests from the framework.
 *
 */
public class LocaleHandler
{
	private final Context context;
	private final LocalizationChannel channel;

	/*
	 * 本地化处理回调
	 * 获取指定语言环境下的字符串资源
	 * */
    @SuppressLint("AppBundleLocaleChanges") final LocalizationChannel.LocalizationMessageHandler channelHandler =
			new LocalizationChannel.LocalizationMessageHandler()
	{
		@Override
		public String getStringResource(String dartMethodName, String argumentLocale)
		{
			// Starts as the stored context and is replaced by a locale-specific one only on newer
			// API levels.
			Context context = LocaleHandler.this.context;

			// 低版本下被临时替换前的语言环境，用于恢复
			Locale locale = null;

			if(argumentLocale != null)
			{
				Locale requestedLocale = parseLocale(argumentLocale);

				// Below API 17 there is no configuration context, so the shared Resources
				// configuration is changed in place, and the old locale is saved so it can be
				// restored afterwards.
				if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1)
				{
					Resources res = LocaleHandler.this.context.getResources();
					Configuration conf = res.getConfiguration();
					locale = conf.locale;
					conf.locale = requestedLocale;

					res.updateConfiguration(conf, null);
				}
				else
				{
					Configuration conf = new Configuration(LocaleHandler.this.context.getResources().getConfiguration());
					conf.setLocale(requestedLocale);
					// Newer API levels get a separate context with the requested locale, which
					// leaves the app's own configuration untouched.
					context = LocaleHandler.this.context.createConfigurationContext(conf);
				}
			}

			String packageName = LocaleHandler.this.context.getPackageName();
			// The resource is looked up by the name passed as dartMethodName; an id of 0 means
			// there is no such string, and the result stays null.
			int resourceId = context.getResources().getIdentifier(dartMethodName, "string", packageName);

            String localizedString = null;
			if(resourceId != 0)
			{
				localizedString = context.getResources().getString(resourceId);
			}

			// Restores the saved locale, even when the lookup found nothing, so the temporary
			// switch does not carry over to the rest of the app.
			if(argumentLocale != null && Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1)
			{
				Resources res = LocaleHandler.this.context.getResources();
				Configuration conf = res.getConfiguration();
				conf.locale = locale;
				res.updateConfiguration(conf, null);
			}
			return localizedString;
		}
	};

	public LocaleHandler(Context context, LocalizationChannel channel)
	{
		this.context = context;
		this.channel = channel;
		channel.setLocalizationMessageHandler(channelHandler);
	}

	public static Locale parseLocale(String locale)
	{
		// Underscores are treated as hyphens; the -1 limit keeps trailing empty tokens, which then
		// fail the length checks below.
		String[] tokens = locale.replace('_', '-').split("-", -1);
		String lang = tokens[0];
		String script = "";
		String country = "";
		int i = 1;
		// A 4-character second token is taken as the script, and the next token of 2 or 3
		// characters as the country. For example, "zh_Hans_CN" gives zh, Hans and CN, while
		// "en-US" gives en and US.
		if(tokens.length > i && tokens[i].length() == 4)
		{
			script = tokens[i];
			i++;
		}
		if(tokens.length > i && tokens[i].length() >= 2 && tokens[i].length() <= 3)
		{
			country = tokens[i];
		}
		// The third argument of this Locale constructor is the variant, so the script text ends up
		// stored as the variant.
		return new Locale(lang, country, script);
	}

	public Locale resolveLocale(List<Locale> locales)
	{
		// A null or empty list gives null rather than a default.
		if(locales == null || locales.isEmpty())
		{
			return null;
		}

		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
		{
			List<Locale.LanguageRange> languageRanges = new ArrayList<>();
			LocaleList localeList = context.getResources().getConfiguration().getLocales();
			// For each device locale, in device order, three ranges are added: the full tag, the
			// language alone, and the language with a wildcard; for example, zh-Hant-TW adds
			// zh-Hant-TW, zh and zh-*.
			for(int i = 0, count = localeList.size(); i < count; i++)
			{
				Locale locale = localeList.get(i);
				String range = locale.getLanguage();

				if(!locale.getScript().isEmpty())
				{
					range += "-" + locale.getScript();
				}

				if(!locale.getCountry().isEmpty())
				{
					range += "-" + locale.getCountry();
				}

				languageRanges.add(new Locale.LanguageRange(range));

				// Add a language-only range.
				languageRanges.add(new Locale.LanguageRange(locale.getLanguage()));

				// Add a language and wildcard variant range.
				languageRanges.add(new Locale.LanguageRange(locale.getLanguage() + "-*"));
			}
			// Locale.lookup returns the best match or null; on null the method falls through to
			// the first supported locale.
			Locale locale = Locale.lookup(languageRanges, locales);
			if(locale != null)
			{
				return locale;
			}
		}
		else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
		{
			LocaleList localeList = context.getResources().getConfiguration().getLocales();
			// Each device locale, in preference order, gets three passes: an exact match, then a
			// supported locale whose tag is just the device language, then any supported locale
			// with the same language.
			for(int i = 0; i < localeList.size(); i++)
			{
				Locale deviceLocale = localeList.get(i);
				for(Locale supportedLocale : locales)
				{
					if(deviceLocale.equals(supportedLocale))
					{
						// Found exact match
						return supportedLocale;
					}
				}
				// We didn't find exact match. Try finding mismatching script code
				for(Locale supportedLocale : locales)
				{
					if(deviceLocale.getLanguage().equals(supportedLocale.toLanguageTag()))
					{
						// Found mismatching script code.
						return supportedLocale;
					}
				}
				// We didn't find mismatching script code either. Loose our requirements.
				for(Locale supportedLocale : locales)
				{
					if(deviceLocale.getLanguage().equals(supportedLocale.getLanguage()))
					{
						return supportedLocale;
					}
				}
			}
		}
		else
		{
			// Before API 24 only the single configured locale is compared, first exactly and then
			// against a supported locale whose toString equals its language.
			Locale deviceLocale = context.getResources().getConfiguration().locale;
			if(deviceLocale != null)
			{
				for(Locale supportedLocale : locales)
				{
					if(deviceLocale.equals(supportedLocale))
					{
						// Found exact match
						return supportedLocale;
					}
				}
				// We didn't find exact match. Try finding mismatching script code
				for(Locale supportedLocale : locales)
				{
					// Toggle current locale mismatching script code for comparison
					if(deviceLocale.getLanguage().equals(supportedLocale.toString()))
					{
						return supportedLocale;
					}
				}
			}
		}
		// When nothing matched, the first supported locale is returned.
		return locales.get(0);
	}

	public void sendLocales(Configuration config)
	{
		List<Locale> locales = new ArrayList<>();
		// On API 24 and later every configured locale is sent in order; earlier versions send only
		// the single config.locale.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
		{
			LocaleList localeList = config.getLocales();
			for(int index = 0, count = localeList.size(); index < count; index++)
			{
				Locale locale = localeList.get(index);
				locales.add(locale);
			}
		}
		else
		{
			locales.add(config.locale);
		}

		channel.sendLocales(locales);
	}
}
