package jp.co.oblato.monsterstrike;

// MonsterStrike only creates it; no member of it is used.
public class MycardInterface {
}
