/*
 * Maps game cards to drawable resource ids, readable descriptions and localized names, and offers
 * bitmap and asset loading helpers for drawing them. Card lookups branch first on the card's class
 * (BodyCard, WeaponCard, Bonus), then on part and value, and throw GameException for any
 * combination without a mapping. The layout helpers work together: findBestGrid scores each column
 * count through scaledSpan. scaledSpan uses scaleRatio to split the box into equal cells and fit a
 * card of the given aspect into one. All members are static and the class keeps no state.
 */
package com.renmefen.robotroc;

import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.renmefen.robotroc.game.Player;
import com.renmefen.robotroc.cards.BodyCard;
import com.renmefen.robotroc.cards.Bonus;
import com.renmefen.robotroc.cards.Card;
import com.renmefen.robotroc.cards.WeaponCard;
import com.renmefen.common.Dimensions;
import com.renmefen.common.GameException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class CardImages {
    private static final String TAG = CardImages.class.getCanonicalName();

    public static int getCardBackId() {
        return 2130837558;
    }

    /**
     * Scores a grid for findBestGrid as scaled card height times the width of numCards cards side
     * by side. Because numCards is the same for every grid tried, comparing scores is the same as
     * comparing scaled card areas. Example: a 40x60 scaled card with numCards 5 gives imageWidth
     * 200 and a score of 60 * 200 = 12000.
     */
    private static int scaledSpan(Dimensions box, int numCards, Dimensions grid, float aspect) {
        Dimensions scaledCardSize = scaleRatio(box, grid, aspect);
        int imageWidth = scaledCardSize.width * numCards;
        return scaledCardSize.height * imageWidth;
    }

    /**
     * Returns a drawable id for a card; null yields a fixed id of its own rather than an
     * exception. Body parts and weapons accept only values 1 to 6 and 10, bonuses only 1 to 9.
     * Anything else throws GameException carrying the card's text.
     */
    public static int getCardImageId(Card card) {
        int imageId;
        if (card == null) {
            return 2130837504;
        }
        if (card instanceof BodyCard) {
            BodyCard bodyCard = (BodyCard) card;
            switch (bodyCard.getPart()) {
                case HEAD:
                    switch (bodyCard.getValue()) {
                        case 1:
                            imageId = 2130837538;
                            break;
                        case 2:
                            imageId = 2130837539;
                            break;
                        case 3:
                            // Values 3 and 5 have two images each, chosen by isFemale; the same
                            // holds for BODY and LEGS below.
                            imageId = bodyCard.isFemale() ? 2130837540 : 2130837541;
                            break;
                        case 4:
                            imageId = 2130837542;
                            break;
                        case 5:
                            imageId = bodyCard.isFemale() ? 2130837543 : 2130837544;
                            break;
                        case 6:
                            imageId = 2130837545;
                            break;
                        case 10:
                            imageId = 2130837537;
                            break;
                        default:
                            throw new GameException(card.toString());
                    }
                    break;
                case BODY:
                    switch (bodyCard.getValue()) {
                        case 1:
                            imageId = 2130837508;
                            break;
                        case 2:
                            imageId = 2130837509;
                            break;
                        case 3:
                            imageId = bodyCard.isFemale() ? 2130837510 : 2130837511;
                            break;
                        case 4:
                            imageId = 2130837512;
                            break;
                        case 5:
                            imageId = bodyCard.isFemale() ? 2130837513 : 2130837514;
                            break;
                        case 6:
                            imageId = 2130837515;
                            break;
                        case 10:
                            imageId = 2130837507;
                            break;
                        default:
                            throw new GameException(card.toString());
                    }
                    break;
                case LEGS:
                    switch (bodyCard.getValue()) {
                        case 1:
                            imageId = 2130837549;
                            break;
                        case 2:
                            imageId = 2130837550;
                            break;
                        case 3:
                            imageId = bodyCard.isFemale() ? 2130837551 : 2130837552;
                            break;
                        case 4:
                            imageId = 2130837553;
                            break;
                        case 5:
                            imageId = bodyCard.isFemale() ? 2130837554 : 2130837555;
                            break;
                        case 6:
                            imageId = 2130837556;
                            break;
                        case 10:
                            imageId = 2130837548;
                            break;
                        default:
                            throw new GameException(card.toString());
                    }
                    break;
                default:
                    // A part outside HEAD, BODY and LEGS has no image set.
                    throw new GameException(card.toString());
            }
        } else if (card instanceof WeaponCard) {
            WeaponCard weaponCard = (WeaponCard) card;
            switch (weaponCard.getValue()) {
                case 1:
                    imageId = 2130837588;
                    break;
                case 2:
                    imageId = 2130837589;
                    break;
                case 3:
                    // Weapon values 3 and 5 likewise choose between two images, here by
                    // isAlternate.
                    imageId = weaponCard.isAlternate() ? 2130837591 : 2130837590;
                    break;
                case 4:
                    imageId = 2130837592;
                    break;
                case 5:
                    imageId = weaponCard.isAlternate() ? 2130837594 : 2130837593;
                    break;
                case 6:
                    imageId = 2130837595;
                    break;
                case 10:
                    imageId = 2130837587;
                    break;
                default:
                    throw new GameException(card.toString());
            }
        } else if (card instanceof Bonus) {
            switch (((Bonus) card).getNumber()) {
                case 1:
                    imageId = 2130837516;
                    break;
                case 2:
                    imageId = 2130837517;
                    break;
                case 3:
                    imageId = 2130837518;
                    break;
                case 4:
                    imageId = 2130837519;
                    break;
                case 5:
                    imageId = 2130837520;
                    break;
                case 6:
                    imageId = 2130837521;
                    break;
                case 7:
                    imageId = 2130837522;
                    break;
                case 8:
                    imageId = 2130837523;
                    break;
                case 9:
                    imageId = 2130837524;
                    break;
                default:
                    throw new GameException(card.toString());
            }
        } else {
            // A card of any other class fails with its class name instead of its text.
            throw new GameException(card.getClass().getCanonicalName());
        }
        return imageId;
    }

    /**
     * Delegates to the player's own icon id; a null player throws NullPointerException.
     */
    public static int getPlayerImageId(Player player) {
        return player.getIconResId();
    }

    /**
     * Decodes a fixed drawable id at full size through decodeBitmap, which returns whatever
     * BitmapFactory.decodeResource gives, including null when the resource cannot be decoded.
     */
    public static Bitmap loadBackBitmap(Resources resources) {
        return decodeBitmap(resources, 2130837536);
    }

    public static Bitmap decodeBitmap(Resources resources, int id) {
        return BitmapFactory.decodeResource(resources, id);
    }

    // Tries every column count and keeps the grid with the largest scaled span.
    public static Dimensions findBestGrid(Dimensions box, int numCards, float aspect) {
        // Zero or negative counts are rejected before any grid is built, so the loop always sees
        // at least one column.
        if (numCards < 1) {
            throw new IllegalArgumentException("Expected at least 1 card, got " + numCards);
        }
        // Starting value of one column and numCards rows. MIN_VALUE below guarantees the first
        // candidate, which has this same shape, replaces it.
        Dimensions best = new Dimensions(1, numCards);
        int bestSpan = Integer.MIN_VALUE;
        for (int columns = 1; columns <= numCards; columns++) {
            // Rows are the ceiling of numCards / columns, so the last row may be short. For 5
            // cards, 1 column gives 5 rows, 2 give 3, 3 give 2, 4 give 2 and 5 give 1.
            Dimensions grid = new Dimensions(columns, (numCards + columns - 1) / columns);
            int span = scaledSpan(box, numCards, grid, aspect);
            // Strict comparison keeps the earliest, fewest-column grid when two grids tie.
            if (span > bestSpan) {
                bestSpan = span;
                best = grid;
            }
        }
        return best;
    }

    public static Dimensions scaleRatio(Dimensions box, Dimensions grid, float aspect) {
        // Integer division splits the box into equal cells and drops the remainder. A 300x200 box
        // over a 3-column, 2-row grid gives 100x100 cells, and a 301x201 box gives the same. A
        // grid larger than the box in either direction gives a zero-sized cell. The cell and
        // aspect then go to Dimensions.fit, whose result is returned as is.
        Dimensions cell = new Dimensions(box.width / grid.width, box.height / grid.height);
        return Dimensions.fit(cell, aspect);
    }

    public static String readAssetText(AssetManager assetManager, String name) {
        String text = null;
        InputStream in = null;
        // Returns null when the asset cannot be opened or read; the failure is only logged.
        try {
            in = assetManager.open(name);
            // No charset is given, so bytes are decoded with the platform default.
            BufferedReader r = new BufferedReader(new InputStreamReader(in));
            StringBuffer buffer = new StringBuffer();
            for (String line = r.readLine(); line != null; line = r.readLine()) {
                // readLine strips line terminators and nothing is appended in their place, so a
                // multi-line asset comes back as one joined line.
                buffer.append(line);
            }
            text = buffer.toString();
        } catch (IOException ex) {
            Log.d(TAG, ex.getMessage(), ex);
        } finally {
            // in stays null if open failed, so close is attempted only for a stream that was
            // actually opened.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    // a failed close does not affect the text already read
                }
            }
        }
        return text;
    }

    /**
     * Builds an English description from the card's part, value and female flag, the weapon's
     * power or the bonus number; resources is not used. A female head of value 3 reads "Head of
     * value 3 (female)". Other card classes throw GameException with the class name.
     */
    public static String describeCard(Resources resources, Card card) {
        String description;
        if (card instanceof BodyCard) {
            BodyCard bodyCard = (BodyCard) card;
            String femaleSuffix = bodyCard.isFemale() ? " (female)" : "";
            switch (bodyCard.getPart()) {
                case HEAD:
                    description = "Head of value " + bodyCard.getValue() + femaleSuffix;
                    break;
                case BODY:
                    description = "Body of value " + bodyCard.getValue() + femaleSuffix;
                    break;
                case LEGS:
                    description = "Legs of value " + bodyCard.getValue() + femaleSuffix;
                    break;
                default:
                    throw new GameException(card.toString());
            }
        } else if (card instanceof WeaponCard) {
            description = "Weapon of power " + ((WeaponCard) card).getValue();
        } else if (card instanceof Bonus) {
            description = "Bonus card " + ((Bonus) card).getNumber();
        } else {
            throw new GameException(card.getClass().getCanonicalName());
        }
        return description;
    }

    public static Dimensions readImageSize(Resources resources, int imageId) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // inJustDecodeBounds makes decodeResource read only the image's width and height into opts
        // without allocating a bitmap.
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(resources, imageId, opts);
        return new Dimensions(opts.outWidth, opts.outHeight);
    }

    /**
     * Looks up a localized card name from string resources. Each bonus number 1 to 9 has its own
     * string, and a head of value 1 has a string separate from other heads. Body, legs and weapons
     * share one string per kind. An unknown bonus number or body part throws GameException, but a
     * card of any other class, including null, yields an empty string.
     */
    public static String getCardName(Resources resources, Card card) {
        String title;
        if (card instanceof Bonus) {
            switch (((Bonus) card).getNumber()) {
                case 1:
                    title = resources.getString(ResourceIds.bonus1_description);
                    break;
                case 2:
                    title = resources.getString(ResourceIds.bonus2_description);
                    break;
                case 3:
                    title = resources.getString(ResourceIds.bonus3_description);
                    break;
                case 4:
                    title = resources.getString(ResourceIds.bonus4_description);
                    break;
                case 5:
                    title = resources.getString(ResourceIds.bonus5_description);
                    break;
                case 6:
                    title = resources.getString(ResourceIds.bonus6_description);
                    break;
                case 7:
                    title = resources.getString(ResourceIds.bonus7_description);
                    break;
                case 8:
                    title = resources.getString(ResourceIds.bonus8_description);
                    break;
                case 9:
                    title = resources.getString(ResourceIds.bonus9_description);
                    break;
                default:
                    throw new GameException(card.toString());
            }
        } else if (card instanceof BodyCard) {
            BodyCard bodyCard = (BodyCard) card;
            switch (bodyCard.getPart()) {
                case HEAD:
                    title = bodyCard.getValue() == 1 ? resources.getString(ResourceIds.head1_description) : resources.getString(ResourceIds.head_description);
                    break;
                case BODY:
                    title = resources.getString(ResourceIds.body_description);
                    break;
                case LEGS:
                    title = resources.getString(ResourceIds.legs_description);
                    break;
                default:
                    throw new GameException(card.toString());
            }
        } else if (card instanceof WeaponCard) {
            title = resources.getString(ResourceIds.weapon_description);
        } else {
            title = "";
        }
        return title;
    }
}
