/*
 * Turns a key under the translator's prefix into a translatable component. The English text from
 * the mod's lang file, filled with the arguments, is the fallback, so a client without the mod
 * still reads the message.
 */
package pridetix.utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

public class Translator
{
    private static final Map<String, String> ENGLISH = loadEnglish();

    private final String prefix;

    public Translator(String prefix)
    {
        this.prefix = prefix;
    }

    public MutableComponent tr(String key, Object... args)
    {
        String translationKey = this.prefix + "." + key;
        return Component.translatableWithFallback(translationKey, ENGLISH.getOrDefault(translationKey, translationKey), args);
    }

    private static Map<String, String> loadEnglish()
    {
        try (Reader reader = new InputStreamReader(Translator.class.getResourceAsStream("/assets/pridetix/lang/en_us.json"), StandardCharsets.UTF_8))
        {
            return new Gson().fromJson(reader, new TypeToken<Map<String, String>>() {}.getType());
        }
        catch (IOException e)
        {
            throw new UncheckedIOException(e);
        }
    }
}
