/*
 * Turns a UUID into a readable name such as "scary red Fox's Church" by slicing fixed bit ranges
 * from its least significant 64 bits and using each slice to pick a word from a list. The result
 * depends only on the low 28 bits. The same UUID always yields the same name, and UUIDs that share
 * those bits share a name. bitField cuts out each slice and pickWord folds it into the list's
 * range.
 */
package app.world.level;

import java.util.UUID;

public class NameGenerator {

    private static final String[] placeNouns = { "Barrens", "Bog", "Bush", "Castle", "Church", "City", "Country", "Creek", "Desert", "Estate", "Field", "Farm", "Fold", "Forest", "Grave", "Grove", "Hills", "Hole",
                                                        "Hollow", "Island", "Isle", "Jungle", "Lake", "Mountain", "Ocean", "Outskirts", "Planet", "River", "Rock", "Sanctuary", "Sea", "Square", "Temple", "Town",
                                                        "Village", "Wasteland", "Winter", "Summer", "Spring", "Autumn", "Volcano", "Ravine", "Hope", "Clough", "Seed", "Apple", "Tree", "Pie" };
    private static final String[] sizeAdjectives =  { "small", "big", "little", "scary", "great", "smelly", "brave", "funky", "funny", "sharp" };
    private static final String[] colors = { "red", "white", "black", "green", "orange", "red", "brown", "gray", "blue", "cream" };
    private static final String[] animals = { "Lizard" ,"Yak" ,"Coyote" ,"Dolphin" ,"Whale" ,"Kangaroo" ,"God" ,"Fox" ,"Goat" ,"Sheep" ,"Donkey" ,"Deer" ,"Opossum" ,"Cockroach" ,"Lobster" ,"Kiwi" ,"Jaguar" ,"Panther" ,"Eagle" ,"Mouse" ,"Frog" ,"Beaver" ,"Monkey" ,"Bull" ,"Bug" ,"Gazelle" ,"Penguin" ,"Cayman" ,"Guava" ,"Turtle" ,"Snake" ,"Cobra" ,"Rat" ,"Lama" ,"Boa" ,"Wolf" ,"Woodpecker" ,"Worm" ,"Zebra" ,"Skunk" ,"Salamander" ,"Lynx" ,"Saiga" ,"Fish" ,"Pony" ,"Puma" ,"Cock" ,"Baboon" ,"Anteater" ,"Rhino" ,"Walrus" ,"Goose" ,"Mongoose" ,"Mammoth" ,"Raptor" ,"Antelope" ,"Anaconda" ,"Alligator" ,"Shark" ,"Fish" ,"Bird" ,"Skeleton" ,"Squirrel" ,"Camel" ,"Hedgehog" ,"Panda" ,"Tapir" ,"Lemur" ,"Toad" ,"Octopus" ,"Wolverine" ,"Buffalo" ,"Elk" ,"Koala" ,"Hyena" ,"Hare" ,"Rabbit" ,"Moose" ,"Bat" ,"Platypus" ,"Sloth" ,"Racoon" ,"Tiger" ,"Stone" ,"Polecat" ,"Anteater" ,"Armadillo" ,"Pig" ,"Gopher" ,"Seal" ,"Snail" ,"Turkey" ,"Hamster" ,"Elephant" ,"Cow" ,"Stork" ,"Thrush" ,"Cuckoo" ,"Sparrow" ,"Bustard" ,"Partridge" ,"Crow" ,"Swallow" ,"Jackdaw" ,"Dove" ,"Pigeon" ,"Swan" ,"Lark" ,"Crane" ,"Rook" ,"Raven" ,"Parrot" ,"Canary" ,"Oriole" ,"Bee" ,"Wasp" ,"Ladybird" ,"Dragonfly" ,"Fly" ,"Dragon" ,"Ant" ,"Butterfly" ,"Owl" ,"Hippo" ,"Badger" ,"Beetle" ,"Budgerigar" ,"Calf" ,"Caterpillar" ,"Falcon" ,"Flamingo" ,"Gnat" ,"Grasshopper" ,"Heron" ,"Lamb" ,"Leech" ,"Magpie" ,"Moth" ,"Nightingale" ,"Ostrich" ,"Pheasant" ,"Puppy" ,"Ram" ,"Scorpion" ,"Seagull" ,"Spider" ,"Viper" ,"Peacock" ,"Louse" ,"Bark-beetle" ,"Gadfly" ,"Centipede" ,"Termite" ,"Drone" ,"Mosquito" ,"Cockchafer" ,"Tick" ,"Trevally" ,"Menhaden" ,"Anchovy" ,"Salmon" ,"Barracuda" ,"Monkfish" ,"Barreleye" ,"Gulper" ,"Sawfish" ,"Trout" ,"Cisco" ,"Hake" ,"Scate" ,"Halibut" ,"Eel" ,"Roach" ,"Cod" ,"Herring" ,"Menhaden" ,"Perch" ,"Pike" ,"Moray" ,"Coelacanth" ,"Blubber" ,"Gorgon" ,"Centaurus" ,"Gargoyle" ,"Sphinx" ,"Moon" ,"Pegasus" ,"Mermaid" ,"Cerberus" ,"Centaur" ,"Gryphon" ,"Chimera" ,"Manticore" ,"Bigfoot" ,"Bogle" ,"Ghost" ,"Banshee" ,"Unicorn" ,"Beast" ,"Cyclops" ,"Cynocephalus" ,"Demon" ,"Doppelganger" ,"Dwarf" ,"Echidna" ,"Elf" ,"Fairy" ,"Gnome" ,"Goblin" ,"Golem" ,"Gorgon" ,"Griffin" ,"Hydra" ,"Imp" ,"Leprechauns" ,"Medusa" ,"Minotaur" ,"Mothman" ,"Nymph" ,"Ogre" ,"Zombie" ,"Wraith" ,"Valkyries" ,"Vampire" ,"Werewolf" ,"Animal" ,"Beast" ,"Creature" ,"Beelzebub" ,"Belos" ,"Xerxes" ,"Coatlicue" ,"Sailor" ,"Pirate" ,"Jackal"
    };

    public static String generateName(UUID uuid) {
        long lsb = uuid.getLeastSignificantBits();
        uuid.getMostSignificantBits();
        // Bits 0 to 7 give a value from 0 to 255; with 48 place nouns, a value of 100 picks index
        // 100 % 48 = 4, "Church".
        String place = pickWord(placeNouns, bitField(lsb, 8, 0));
        // When bit 8 is set, the possessive "'s" after the animal is left out.
        boolean placeIsPlural = (bitField(lsb, 1, 8) == 1);
        String animal = pickWord(animals, bitField(lsb, 8, 9));
        // Sizes use bits 17 to 21 and colours use bits 22 to 26, so no two slices overlap; a size
        // value of 23 picks index 3, "scary".
        String size = pickWord(sizeAdjectives, bitField(lsb, 5, 17));
        String color = pickWord(colors, bitField(lsb, 5, 22));
        // When bit 27 is set, the colour and its leading space are omitted.
        boolean colorDropped = (bitField(lsb, 1, 27) == 1);
        // With both flags clear this gives "scary red Fox's Church"; with both set it gives "scary
        // Fox Church".
        return String.format("%s%s %s%s %s", size, colorDropped ? "" : " ".concat(color), animal, placeIsPlural ? "" : "'s", place);
    }


    // Extracts 'count' bits of 'num' starting at bit 'start'.
    private static long bitField(long num, long count, long start) {
        // A mask of count ones is shifted up to start, ANDed with num, and shifted back down: num
        // 0xB0 with count 4 and start 4 gives mask 0xF0 and result 0xB, which is 11.
        return ((num & (((1 << count) - 1) << start)) >> start);
    }

    /**
     * The modulo folds any slice value into the list's range: a 5-bit value of 31 maps to 31 % 10
     * = 1 in a 10-word list.
     */
    private static String pickWord(String[] words, long num) {
        return words[(int)num % words.length];
    }
}
