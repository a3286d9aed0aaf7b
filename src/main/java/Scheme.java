/**
 * Hard-coded map of three lines plus the transfers between them.
 */
public class Scheme {

    public static Scheme instance;
    Connection[] connections;
    LineInfo[] lines;

    public Scheme(String filePath) {
        // Station arguments are name, minutesToNext and map x, y. Colours are 0xRRGGBB, so 0x20DA
        // means 0x0020DA.
        lines = new LineInfo[]{
            new LineInfo(
            "Святошинско-Броварська", 0xFF3300, new Station[]{
                new Station("Академмістечко", 2, 12, 94),
                new Station("Житомирська", 3, 12, 137),
                new Station("Святошин", 2, 44, 171),
                new Station("Нивки", 2, 75, 205),
                new Station("Берестейська", 3, 108, 239),
                new Station("Шулявська", 2, 139, 273),
                new Station("Політехнічний інститут", 3, 172, 307),
                new Station("Вокзальна", 2, 203, 341),
                new Station("Університет", 2, 262, 341),
                new Station("Театральна", 2, 321, 341),
                new Station("Хрещатик", 3, 424, 341),
                new Station("Арсенальна", 2, 490, 341),
                new Station("Дніпро", 2, 552, 406),
                new Station("Гідропарк", 2, 632, 395),
                new Station("Лівобережна", 2, 695, 327),
                new Station("Дарниця", 2, 759, 260),
                new Station("Чернігівська", 2, 823, 192),
                new Station("Лісова", 0, 886, 125)
            }),
            new LineInfo(
            "Куренівсько-Червоноармійська",
            0x20DA, new Station[]{
                new Station("Героїв Дніпра", 2, 424, 13),
                new Station("Мінська", 2, 424, 56),
                new Station("Оболонь", 3, 424, 100),
                new Station("Петрівка", 2, 424, 145),
                new Station("Тараса Шевченка", 2, 424, 189),
                new Station("Контрактова пл.", 2, 424, 233),
                new Station("Поштова пл.", 2, 424, 277),
                new Station("Майдан Незалежності", 2, 424, 341),
                new Station("Пл.Льва Толстого", 2, 373, 396),
                new Station("Республіканський стадіон", 2, 373, 455),
                new Station("Палац Україна", 2, 373, 514),
                new Station("Либідська", 0, 346, 545)
            }),
            new LineInfo(
            "Сирецько-Печерська", 0x9737, new Station[]{
                new Station("Сирець", 2, 200, 114),
                new Station("Дорогожичі", 4, 240, 156),
                new Station("Лук'янівська", 5, 278, 197),
                new Station("Золоті ворота", 2, 321, 341),
                new Station("Палац спорту", 2, 373, 396),
                new Station("Кловська", 1, 409, 433),
                new Station("Печерська", 1, 445, 471),
                new Station("Дружби народів", 3, 479, 509),
                new Station("Видубичи", 5, 515, 546),
                new Station("Славутич", 2, 602, 585),
                new Station("Осокорки", 2, 684, 585),
                new Station("Позняки", 2, 766, 585),
                new Station("Харківська", 2, 803, 548),
                new Station("Вирлиця", 2, 839, 509),
                new Station("Бориспільська", 0, 875, 470)
            })};

        // Stations are named exactly as in the lines above. Each pair sits at the same map point:
        // Золоті ворота and Театральна at (321,341), Пл.Льва Толстого and Палац спорту at
        // (373,396), Майдан Незалежності and Хрещатик at (424,341).
        connections = new Connection[]{
            new Connection("Золоті ворота", "Театральна", 4),
            new Connection("Пл.Льва Толстого", "Палац спорту", 4),
            new Connection("Майдан Незалежності", "Хрещатик", 4)
        };
        // Published only after lines and connections are both filled.
        instance = this;
    }
}
