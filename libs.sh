# Puts the libraries of ivy.xml in target/classes, each AAR with an R class made from its R.txt.
set -e
java -cp "$1" org.apache.ivy.Main -retrieve "target/libs/[artifact]-[revision].[ext]"
cd target
unzip -qo "libs/*.jar" -d classes
i=0
for a in libs/*.aar; do
  i=$((i+1)) d=aar$i
  unzip -qo $a -d $d
  [ -f $d/classes.jar ] && unzip -qo $d/classes.jar -d classes
  [ -f $d/R.txt ] && awk -v b=$((2130706432+i*65536)) -v p=$(sed -n 's/.*package="\([^"]*\).*/\1/p' $d/AndroidManifest.xml) '
    NF {s[$2]=s[$2] "public static " $1 " " $3 "=" ($1=="int" ? b+NR : "{}") ";"}
    END {printf "package %s;public final class R{", p; for (t in s) printf "public static class %s{%s}", t, s[t]; print "}"}' $d/R.txt >$d/R.java
done
javac -d classes aar*/R.java
