#!/usr/bin/perl
# Exit status 1 when a live process named exactly OCALA_proxy exists, else 0.
# A killed process that is not yet reaped (state Z) is not live.
use strict;
use warnings;

foreach my $stat (glob("/proc/[0-9]*/stat"))
{
    open(my $fh, '<', $stat) or next;
    my $line = <$fh>;
    close($fh);
    # pid (name) state ...; the name may itself hold spaces or parentheses
    next unless defined($line) && $line =~ /^\d+ \((.*)\) (\S)/s;
    exit(1) if $1 eq "OCALA_proxy" && $2 ne "Z";
}
exit(0);
